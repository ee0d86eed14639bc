/*
 * Stops rendering of the Markdown inlay at the caret, so that the cell shows its source. Both
 * update and actionPerformed look up the controller and cell interval at the caret offset through
 * getControllerInterval. update shows the action only in Jupyter files where that lookup succeeds.
 * actionPerformed then switches to Edit mode if a command-mode action is active, and hands the
 * pair to the editor's NotebookMarkdownEditorManager.
 */
package org.jetbrains.plugins.notebooks.editor

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.project.DumbAwareAction
import org.jetbrains.plugins.notebooks.editor.actions.command.mode.isCommandModeActionActive
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.jupyter.actions.getEditor
import org.jetbrains.plugins.notebooks.jupyter.actions.inJupyterFile
import org.jetbrains.plugins.notebooks.ui.editor.actions.JupyterEditorAction
import org.jetbrains.plugins.notebooks.ui.editor.actions.command.mode.NotebookEditorMode
import org.jetbrains.plugins.notebooks.ui.editor.actions.command.mode.setMode
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines

class JupyterMarkdownDestroyControllerAction : DumbAwareAction({ JupyterBundle.message("action.JupyterMarkdownDestroyControllerAction.text") }), JupyterEditorAction {

  // Yields null when the event has no editor or no controller covers the caret offset.
  private fun getEditorControllerInterval(e: AnActionEvent): Pair<NotebookMarkdownInlayController, NotebookCellLines.Interval>? {
    val editor = e.getEditor() ?: return null
    return getControllerInterval(editor, editor.caretModel.offset)
  }

  // update runs on a background thread.
  override fun getActionUpdateThread() = ActionUpdateThread.BGT

  override fun update(event: AnActionEvent) {
    event.presentation.isEnabledAndVisible = event.inJupyterFile() && getEditorControllerInterval(event) != null
  }

  override fun actionPerformed(e: AnActionEvent) {
    // The lookup runs again here, and nothing happens if it now finds no controller.
    val (controller, interval) = getEditorControllerInterval(e) ?: return

    if (e.isCommandModeActionActive()) {
      setMode(NotebookEditorMode.EDIT)
    }

    val editor = e.getEditor() as EditorImpl

    NotebookMarkdownEditorManager.get(editor).stopRendering(controller, interval)
  }
}
