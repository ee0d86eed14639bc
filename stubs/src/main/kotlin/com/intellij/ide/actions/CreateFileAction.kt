// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.actions

import com.intellij.psi.PsiDirectory

/** New | File. */
class CreateFileAction {
  /** A new file's name split from the folders before it: the file goes into [directory]. */
  class MkDirs(name: String, val directory: PsiDirectory) {
    /**
     * Folders before the last '/' are dropped here, not created; the IDE creates them and makes
     * directory the deepest one.
     */
    val newName: String = name.substringAfterLast('/')
  }
}
