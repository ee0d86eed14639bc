// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.fileEditor.ex

import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/** The editors of a project, with the host's extra commands: those of [FileEditorManager]. */
class FileEditorManagerEx private constructor(private val project: Project) {
  fun openFile(file: VirtualFile, focusEditor: Boolean): Array<FileEditor> {
    // Unlike the IDE, this is no FileEditorManager subclass.
    println("Opened ${file.url} in an editor")
    return FileEditorManager.getInstance(project).openFile(file, focusEditor)
  }

  companion object {
    @JvmStatic
    fun getInstanceEx(project: Project): FileEditorManagerEx = project.getService(FileEditorManagerEx::class.java)
  }
}
