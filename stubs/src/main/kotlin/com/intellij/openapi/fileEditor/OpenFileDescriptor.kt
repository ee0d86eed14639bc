// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/** A place in a file to open in its editor: the start prints it. */
class OpenFileDescriptor(val project: Project, val file: VirtualFile, val offset: Int = -1) {
  /**
   * Moves no caret, unlike the IDE.
   */
  fun navigateInEditor(project: Project, requestFocus: Boolean): Boolean {
    println("Open ${file.path}")
    return true
  }
}
