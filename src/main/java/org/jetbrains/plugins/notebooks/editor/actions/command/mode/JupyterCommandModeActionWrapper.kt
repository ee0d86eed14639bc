/*
 * Exposes an existing action under command-mode text and a command-mode description. It is enabled
 * only in command mode when a notebook editor is present. Subclasses supply the wrapped action
 * directly or by class, and running the wrapper just forwards the event to it.
 */
package org.jetbrains.plugins.notebooks.editor.actions.command.mode

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.DumbAwareAction
import org.jetbrains.plugins.notebooks.core.api.getNotebookEditor
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.ui.editor.actions.JupyterEditorAction
import kotlin.reflect.KClass

/**
 * Allows to define predefined action as command mode action.
 */
abstract class JupyterCommandModeActionWrapper(
  private val action: AnAction
) : DumbAwareAction(
  commandModeText(action),
  commandModeDescription(action),
  null
), JupyterEditorAction {
  /**
   * Looks the action up by the class's simple name, so that name has to be the action's registered
   * id.
   */
  constructor(cls: KClass<out AnAction>) : this(
    ActionManager.getInstance().getAction(cls.java.simpleName)
  )

  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  override fun update(e: AnActionEvent) {
    e.presentation.isEnabled = e.isCommandModeActionActive() && e.dataContext.getNotebookEditor() != null
  }

  override fun actionPerformed(e: AnActionEvent) {
    action.actionPerformed(e)
  }
}

/**
 * Returns null when the wrapped text is missing or empty; otherwise the text is inserted into the
 * command-mode bundle message. The description below is built the same way.
 */
private fun commandModeText(action: AnAction): String? =
  action.templatePresentation.text?.takeIf { it.isNotEmpty() }?.let {
    JupyterBundle.message("Jupyter.action.command.mode.text", it)
  }

private fun commandModeDescription(action: AnAction): String? =
  action.templatePresentation.description?.takeIf { it.isNotEmpty() }?.let {
    JupyterBundle.message("Jupyter.action.command.mode.description", it)
  }
