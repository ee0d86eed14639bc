/*
 * Inserts an empty cell of a fixed type above or below the primary selected cell, then selects it
 * and scrolls to it. update and actionPerformed run the same checks: an editor exists, it supports
 * cell lines and selection, and the edit helper can build the cell. The insertion runs as one
 * write command named after the action's template text, so it undoes as a single step.
 */
package org.jetbrains.plugins.notebooks.core.impl.actions

import com.intellij.featureStatistics.FeatureUsageTracker
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.ScrollType
import com.intellij.openapi.project.DumbAwareAction
import org.jetbrains.plugins.notebooks.core.api.actions.NotebookCellLinesEditHelper
import org.jetbrains.plugins.notebooks.jupyter.actions.ActionDestination
import org.jetbrains.plugins.notebooks.ui.editor.actions.JupyterEditorAction
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.getAnyEditor
import org.jetbrains.plugins.notebooks.visualization.getCellSelectionModel

open class NotebookInsertCell(
  private val direction: ActionDestination,
  private val cellType: NotebookCellLines.CellType,
  private val customHeader: String? = null,
) : DumbAwareAction(), JupyterEditorAction {
  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  override fun update(e: AnActionEvent) {
    // An empty cell is built here and thrown away, so the action is disabled whenever the helper
    // cannot build a cell of this type and header.
    e.presentation.isEnabled =
      e.dataContext.getAnyEditor()?.takeIf {
        it.hasCellLinesAndSelectionSupport() &&
        NotebookCellLinesEditHelper.get(it)?.makeCell("", cellType, customHeader) != null
      } != null
  }

  override fun actionPerformed(e: AnActionEvent) {
    val editor = e.dataContext.getAnyEditor() ?: return
    if (!editor.hasCellLinesAndSelectionSupport()) return
    val lines = NotebookCellLines.get(editor)
    val selection = editor.getCellSelectionModel() ?: return
    val helper = NotebookCellLinesEditHelper.get(editor) ?: return
    val source = helper.makeCell("", cellType, customHeader) ?: return
    WriteCommandAction.writeCommandAction(e.project ?: return).withName(templateText).run<Throwable> {
      // The index counts cells, not lines. UP inserts at the primary cell's ordinal and pushes
      // that cell down, while DOWN inserts at ordinal + 1; with the primary cell at ordinal 2, UP
      // gives 2 and DOWN gives 3.
      val index =
        when (direction) {
          ActionDestination.UP -> selection.primarySelectedCell.ordinal
          ActionDestination.DOWN -> selection.primarySelectedCell.ordinal + 1
        }
      val newIntervals = editor.document.insertCells(lines, source, index)
      // Only the first new interval is selected and scrolled to. If nothing was inserted, the
      // selection and scroll position stay unchanged.
      newIntervals.firstOrNull()?.let {
        selection.selectSingleCell(it)
        editor.scrollTo(it.lines.first, ScrollType.MAKE_VISIBLE)
      }
    }
    FeatureUsageTracker.getInstance().triggerFeatureUsed("jupyter.add.cell")
  }
}
