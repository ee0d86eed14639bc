package org.jetbrains.plugins.notebooks.core.impl.actions

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.DumbAwareAction
import org.jetbrains.plugins.notebooks.core.api.getNotebookEditor
import org.jetbrains.plugins.notebooks.jupyter.editor.getVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.jupyterConsole.JupyterConsoleUtil
import org.jetbrains.plugins.notebooks.ui.editor.actions.JupyterEditorAction

// Base for notebook editor actions:
// * disables the action in notebook viewer mode or if there is no notebook editor.
// * enables the action in all other cases.
abstract class NotebookEditorActionBase : DumbAwareAction(), JupyterEditorAction {
  /**
   * update only reads the file and the data context, so it runs on a background thread.
   */
  override fun getActionUpdateThread() = ActionUpdateThread.BGT

  override fun update(event: AnActionEvent) {
    val file = event.getVirtualFile()

    // Viewer mode disables the action even when a notebook editor is present.
    if (file != null && JupyterConsoleUtil.isNotebookViewerMode(file)) {
      event.presentation.setEnabled(false)
    }
    else {
      // Only the enabled state changes here; visibility is left as registered.
      event.presentation.setEnabled(event.dataContext.getNotebookEditor() != null)
    }
  }
}
