/*
 * Delegates each update and each invocation to one of two wrapped actions, chosen by the notebook
 * editor's current mode at that moment. That lets a single menu or shortcut entry run an edit-mode
 * action or a command-mode action. The action's template text is taken lazily from the edit-mode
 * action.
 */
package org.jetbrains.plugins.notebooks.jupyter.actions

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import org.jetbrains.plugins.notebooks.ui.editor.actions.JupyterEditorAction
import org.jetbrains.plugins.notebooks.ui.editor.actions.command.mode.NotebookEditorMode
import org.jetbrains.plugins.notebooks.ui.editor.actions.command.mode.currentMode

/**
 * Delegates to the edit mode action or the command mode action, depending on the current notebook editor mode
 */
sealed class JupyterModeDependentAction(private val editModeAction: AnAction, private val commandModeAction: AnAction) :
  AnAction({ editModeAction.templatePresentation.text }), JupyterEditorAction {

  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT
  
  override fun update(event: AnActionEvent) {
    // Always enabled; the wrapped action's own update is never called here, so its enablement
    // rules are not applied.
    event.presentation.isEnabled = true
    val currentAction = getCurrentAction()
    event.presentation.description = currentAction.templatePresentation.description
    event.presentation.text = currentAction.templatePresentation.text
  }

  override fun actionPerformed(event: AnActionEvent) {
    getCurrentAction().actionPerformed(event)
  }

  // The mode is read again on every call, so update and actionPerformed can pick different actions
  // if the mode changes in between.
  private fun getCurrentAction() = when (currentMode()) {
    NotebookEditorMode.EDIT -> editModeAction
    NotebookEditorMode.COMMAND -> commandModeAction
  }
}
