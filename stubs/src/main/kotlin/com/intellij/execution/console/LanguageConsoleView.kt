// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.console

import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/** A console of a language: an input editor under the history of what ran. */
interface LanguageConsoleView {
  val project: Project
  val consoleEditor: EditorEx
  val historyViewer: EditorEx
  val virtualFile: VirtualFile
  val editorDocument: Document

  companion object {
    /** Marks the editors of a console, with the console as its value. */
    @JvmField
    val EXECUTION_EDITOR_KEY: com.intellij.openapi.util.Key<Any> = com.intellij.openapi.util.Key.create("EXECUTION_EDITOR_KEY")
  }
}
