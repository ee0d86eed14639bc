// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.util

import com.intellij.ide.IdeView
import com.intellij.psi.PsiDirectory

/** Picks the folder of a view: the only one selected, else none (nothing asks the user). */
object DirectoryChooserUtil {
  @JvmStatic
  fun getOrChooseDirectory(view: IdeView): PsiDirectory? = view.getDirectories().singleOrNull()
}
