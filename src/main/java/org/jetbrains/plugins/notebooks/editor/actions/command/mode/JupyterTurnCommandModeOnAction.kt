/*
 * Switches the notebook editor into command mode. The action is shown and enabled only inside a
 * Jupyter file while command mode is not already active, so for the same event it and the
 * edit-mode action are never both enabled.
 */
package org.jetbrains.plugins.notebooks.editor.actions.command.mode

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.DumbAwareAction
import org.jetbrains.plugins.notebooks.jupyter.actions.inJupyterFile
import org.jetbrains.plugins.notebooks.ui.editor.actions.JupyterEditorAction
import org.jetbrains.plugins.notebooks.ui.editor.actions.command.mode.NotebookEditorMode
import org.jetbrains.plugins.notebooks.ui.editor.actions.command.mode.setMode

class JupyterTurnCommandModeOnAction : DumbAwareAction(), JupyterEditorAction {

  override fun getActionUpdateThread(): ActionUpdateThread {
    // Asks the platform to run update on a background thread rather than the UI thread.
    return ActionUpdateThread.BGT
  }

  override fun update(event: AnActionEvent) {
    event.presentation.isEnabledAndVisible = event.inJupyterFile() && !event.isCommandModeActionActive()
  }

  override fun actionPerformed(e: AnActionEvent) {
    setMode(NotebookEditorMode.COMMAND)
  }
}
