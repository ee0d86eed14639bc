/*
 * Gathers the notebook editor, project, cell and file from an action's data context, builds a list
 * of interval pointers and hands them to runCells. Each function returns silently when any of
 * these pieces is missing. doRunCell runs the whole selection when a selection model exists,
 * otherwise only the context cell. It returns the pointers so that callers can move the selection
 * or insert a cell after the run.
 */
package org.jetbrains.plugins.notebooks.jupyter.actions

import com.intellij.featureStatistics.FeatureUsageTracker
import com.intellij.openapi.actionSystem.AnActionEvent
import org.jetbrains.plugins.notebooks.core.api.getNotebookEditor
import org.jetbrains.plugins.notebooks.editor.getAllIntervalPointers
import org.jetbrains.plugins.notebooks.editor.getIntervalPointer
import org.jetbrains.plugins.notebooks.jupyter.editor.getCellIndex
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterCellType
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointer
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointerFactory
import org.jetbrains.plugins.notebooks.visualization.cellSelectionModel

internal fun doRunCell(event: AnActionEvent, mode: CellRunMode = CellRunMode.RUN): List<NotebookIntervalPointer>? {
  val editor = event.dataContext.getNotebookEditor() ?: return null
  val cell = event.dataContext.getJupyterCell() ?: return null
  val cellPointer = editor.getIntervalPointer(cell) ?: return null
  val project = editor.project ?: return null
  val jupyterFile = cell.getVirtualFile() ?: return null
  val cellSelectionModel = editor.cellSelectionModel

  // A selection takes the place of the context cell, but a context cell and its pointer are still
  // required, since the function returns null earlier without them.
  val selectedCells = if (cellSelectionModel != null) {
    val factory = NotebookIntervalPointerFactory.get(editor)
    cellSelectionModel.selectedCells.map(factory::create)
  }
  else {
    listOf(cellPointer)
  }
  runCells(project, selectedCells, editor, jupyterFile, mode)
  // Markdown cells are counted as a feature use after they are run.
  if (event.getCellType() == JupyterCellType.MARKDOWN) {
    FeatureUsageTracker.getInstance().triggerFeatureUsed("jupyter.preview.markdown.cell")
  }

  // The order is the one the selection model gives, so callers treat the last element as the
  // bottom of the run.
  return selectedCells
}

internal fun doRunAllAbove(event: AnActionEvent) {
  val editor = event.dataContext.getNotebookEditor() ?: return
  val (project, psiCell, jupyterFile) = getJupyterExecutionData(event) ?: return
  // take keeps only the cells strictly above the current one: at index 3, cells 0, 1 and 2 run.
  // Without a current cell, nothing runs.
  val cellIndex = (psiCell ?: return).getCellIndex()
  val cellPointers = editor.getAllIntervalPointers().take(cellIndex)
  runCells(project, cellPointers, editor, jupyterFile)
}

internal fun doRunAllBelow(event: AnActionEvent) {
  val editor = event.dataContext.getNotebookEditor() ?: return
  val (project, psiCell, jupyterFile) = getJupyterExecutionData(event) ?: return
  // Without a current cell, run the whole notebook
  val firstIndex = psiCell?.getCellIndex() ?: 0
  // drop keeps the current cell: at index 3 of six cells, cells 3, 4 and 5 run.
  val cellPointers = editor.getAllIntervalPointers().drop(firstIndex)
  runCells(project, cellPointers, editor, jupyterFile)
}

fun doRunAll(event: AnActionEvent) {
  val editor = event.dataContext.getNotebookEditor() ?: return
  // Only the project and file are needed here; the current cell is ignored because every cell
  // runs.
  val executionData = getJupyterExecutionData(event) ?: return
  val project = executionData.project
  val jupyterFile = executionData.notebookVirtualFile
  val cellPointers = editor.getAllIntervalPointers()
  runCells(project, cellPointers, editor, jupyterFile)
}
