// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.refactoring

import com.intellij.DynamicBundle

/** The refactoring dialogs' texts. */
object RefactoringBundle : DynamicBundle("messages.RefactoringBundle") {
  @JvmStatic
  fun message(key: String, vararg params: Any): String = getMessage(key, *params)
}
