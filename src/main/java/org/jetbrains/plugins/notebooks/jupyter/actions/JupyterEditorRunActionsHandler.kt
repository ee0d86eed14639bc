/*
 * Implements the editor's run actions by passing each one to the top-level run functions. The two
 * "below" variants use the pointers that doRunCell returns, taking the last one to decide where
 * the selection moves next or where a new code cell is inserted.
 */
package org.jetbrains.plugins.notebooks.jupyter.actions

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.editor.ScrollType
import org.jetbrains.plugins.notebooks.core.api.actions.NotebookEditorRunActionsHandler
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.cellSelectionModel

/**
 * Handler for run actions.
 */
class JupyterEditorRunActionsHandler : NotebookEditorRunActionsHandler {
  override fun runCell(event: AnActionEvent) {
    doRunCell(event)
  }

  override fun runCellSelectBelow(event: AnActionEvent) {
    // The last pointer run is the anchor; if doRunCell returns null or the pointer no longer
    // resolves to an interval, nothing further happens. Example: if the last run cell has ordinal
    // 4 and there are five intervals, getOrNull(5) is null, so a code cell is inserted at 5.
    doRunCell(event, CellRunMode.RUN_AND_SELECT_BELOW)?.lastOrNull()?.get()?.let { it ->
      val editor = event.getEditor() ?: return
      val nextCell = NotebookCellLines.get(editor).intervals.getOrNull(it.ordinal + 1)
      if (nextCell == null) {
        insertCell(event, it.ordinal + 1, NotebookCellLines.CellType.CODE)
      }
      else {
        editor.cellSelectionModel?.selectSingleCell(nextCell)
        // The caret is scrolled into view so that the newly selected cell is visible.
        editor.scrollingModel.scrollToCaret(ScrollType.MAKE_VISIBLE)
      }
    }
  }

  override fun runCellInsertBelow(event: AnActionEvent) {
    // Unlike runCellSelectBelow, this always inserts a new code cell, even when a cell already
    // follows.
    doRunCell(event)?.lastOrNull()?.get()?.let { cell: NotebookCellLines.Interval ->
      insertCell(event, cell.ordinal + 1, NotebookCellLines.CellType.CODE)
    }
  }

  override fun runAll(event: AnActionEvent) {
    doRunAll(event)
  }

  override fun runAllAbove(event: AnActionEvent) {
    doRunAllAbove(event)
  }

  override fun runAllBelow(event: AnActionEvent) {
    doRunAllBelow(event)
  }
}
