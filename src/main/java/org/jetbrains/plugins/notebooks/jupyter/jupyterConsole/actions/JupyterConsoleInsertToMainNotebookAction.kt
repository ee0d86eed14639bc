/*
 * Copies a cell from the Jupyter console into the console's flow for its notebook. update shows
 * and enables the action only when the focused editor's file carries the console flag.
 * actionPerformed resolves the cell, the console file, its backing notebook and that notebook's
 * console view in turn, stopping silently at the first null. It then passes the cell text, minus
 * its first line, to the view's addNewCell, along with the main notebook editor if one is open.
 */
package org.jetbrains.plugins.notebooks.jupyter.jupyterConsole.actions

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.actions.getEditor
import org.jetbrains.plugins.notebooks.jupyter.actions.getJupyterCell
import org.jetbrains.plugins.notebooks.jupyter.editor.JupyterFileEditor
import org.jetbrains.plugins.notebooks.jupyter.jupyterConsole.JupyterConsoleService
import org.jetbrains.plugins.notebooks.jupyter.jupyterConsole.JupyterConsoleView

@Suppress("FunctionName")
class JupyterConsoleInsertToMainNotebookAction : AnAction() {
  override fun update(e: AnActionEvent) {
    val consoleVirtualFile = getConsoleVirtualFile(e)
    if (consoleVirtualFile == null) {
      e.presentation.setEnabledAndVisible(false)
      return
    }
    // getUserData returns a nullable Boolean, so comparing with true treats an absent key as
    // false; in that case the presentation is left as it was.
    if (consoleVirtualFile.getUserData(JupyterConsoleService.CONSOLE_KEY) == true) {
      e.presentation.setEnabledAndVisible(true)
    }
  }

  /**
   * BGT runs update on a background thread, so update only reads data from the event and user
   * data.
   */
  override fun getActionUpdateThread() = ActionUpdateThread.BGT

  override fun actionPerformed(e: AnActionEvent) {
    val cell = e.getJupyterCell() ?: return
    // Drops the cell's marker line; a cell holding only its marker gives "".
    val text = cell.text.substringAfter('\n', "")
    val consoleVirtualFile = getConsoleVirtualFile(e) ?: return
    // takeIfBacked gives null when the console file is not backed by a notebook, which ends the
    // action.
    val notebookVirtualFile = BackedNotebookVirtualFile.takeIfBacked(consoleVirtualFile) ?: return
    val consoleView = ApplicationManager.getApplication().service<JupyterConsoleService>().getConsoleView(notebookVirtualFile, false) ?: return
    consoleView.addNewCell(text, getMainEditor(consoleView))
  }

  private fun getMainEditor(consoleView: JupyterConsoleView): Editor? {
    // firstOrNull() yields null when the real notebook has no open editor.
    val editor = FileEditorManager.getInstance(consoleView.project).getEditors(consoleView.realNotebookVirtualFile.virtualFile).firstOrNull()
    // Any other kind of file editor, such as one that is not a Jupyter editor, yields null for the
    // main editor.
    if (editor is JupyterFileEditor)
      return editor.editor
    return null
  }

  private fun getConsoleVirtualFile(e: AnActionEvent): VirtualFile? {
    val editor = e.getEditor() ?: return null
    // Only an EditorImpl exposes its virtual file here, so any other Editor type disables the
    // action in update.
    if (editor is EditorImpl)
      return editor.virtualFile
    return null
  }
}
