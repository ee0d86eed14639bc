// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.vfs.VirtualFile

/** The editor selection before and after a change. */
class FileEditorManagerEvent(
  val manager: FileEditorManager,
  val oldFile: VirtualFile?,
  val oldEditor: FileEditor?,
  val newFile: VirtualFile?,
  val newEditor: FileEditor?,
)
