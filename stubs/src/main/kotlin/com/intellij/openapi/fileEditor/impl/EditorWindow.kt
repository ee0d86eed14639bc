// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.fileEditor.impl

import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.vfs.VirtualFile

/** A group of editor tabs: the stand-in has one, all the project's open files. */
class EditorWindow(private val manager: FileEditorManager) {
  fun closeFile(file: VirtualFile) = manager.closeFile(file)
}
