/*
 * Base for notebook editor actions that need both cell lines and a cell selection. update enables
 * the action only when the context editor supports both. actionPerformed checks the editor again,
 * resolves the cell lines and selection, and passes them to the subclass's actionPerformed.
 * Actions that modify source do nothing when editing is not allowed.
 */
package org.jetbrains.plugins.notebooks.core.impl.actions

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.project.DumbAwareAction
import org.jetbrains.plugins.notebooks.ui.editor.actions.JupyterEditorAction
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.NotebookCellSelectionModel
import org.jetbrains.plugins.notebooks.visualization.getAnyEditor
import org.jetbrains.plugins.notebooks.visualization.getCellSelectionModel
import org.jetbrains.plugins.notebooks.visualization.isEditingAllowed

abstract class NotebookCellLinesWithSelectionActionBase : DumbAwareAction(), JupyterEditorAction {
  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  final override fun update(event: AnActionEvent) {
    val editor = event.dataContext.getAnyEditor()
      ?.takeIf { it.hasCellLinesAndSelectionSupport() }
    event.presentation.isEnabled = editor != null
  }

  /**
   * Subclasses that only read the document override this with false, so they still run when
   * editing is not allowed.
   */
  open fun isModifyingSourceCode() = true

  final override fun actionPerformed(event: AnActionEvent) {
    if (isModifyingSourceCode() && !event.isEditingAllowed()) {
      return
    }

    val editor = event.dataContext.getAnyEditor()
      ?.takeIf { it.hasCellLinesAndSelectionSupport() }
      ?: return

    val cellLines = NotebookCellLines.get(editor)
    // Returns without acting if the editor has no selection model, even when update enabled the
    // action.
    val cellSelection = editor.getCellSelectionModel() ?: return

    actionPerformed(event, editor, cellLines, cellSelection)
  }

  abstract fun actionPerformed(
    event: AnActionEvent,
    editor: EditorImpl,
    cellLines: NotebookCellLines,
    cellSelection: NotebookCellSelectionModel,
  )
}
