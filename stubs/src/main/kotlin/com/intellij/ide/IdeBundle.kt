// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide

import com.intellij.DynamicBundle

/** The platform's texts. */
object IdeBundle : DynamicBundle("messages.IdeBundle") {
  @JvmStatic
  fun message(key: String, vararg params: Any): String = getMessage(key, *params)
}
