/*
 * Removes outputs, execution counts, start times and inline progress statuses from every code and
 * SQL cell of the open notebook. The scroll position is saved first, then all cells are changed
 * inside one write action.
 */
package org.jetbrains.plugins.notebooks.jupyter.actions

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.WriteAction
import org.jetbrains.plugins.notebooks.core.api.getNotebookEditor
import org.jetbrains.plugins.notebooks.core.impl.file.getNotebook
import org.jetbrains.plugins.notebooks.core.impl.file.getOriginFile
import org.jetbrains.plugins.notebooks.editor.getAllIntervalPointers
import org.jetbrains.plugins.notebooks.jupyter.JupyterInlayProgressStatusManager
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterCellType
import org.jetbrains.plugins.notebooks.jupyter.nbformat.outputUpdated
import org.jetbrains.plugins.notebooks.visualization.saveScrollingPosition

internal class JupyterClearOutputsAction private constructor() : JupyterEditorActionBase() {
  override fun actionPerformed(event: AnActionEvent) {
    val executionData = getJupyterExecutionData(event) ?: return
    val project = event.project ?: return
    val editor = event.dataContext.getNotebookEditor() ?: return
    val jupyterFile = executionData.notebookVirtualFile
    val service = JupyterInlayProgressStatusManager.getInstance(project)
    // This is done before the write action so the view can be restored after outputs shrink.
    saveScrollingPosition(jupyterFile.getOriginFile(), project)
    WriteAction.run<RuntimeException> {
      // Pointers are indexed by cell ordinal, so this expects one pointer for each notebook cell.
      val cellPointers = editor.getAllIntervalPointers()
      val notebook = jupyterFile.getNotebook()
      notebook.cells.forEachIndexed { cellOrdinal, cell ->
        val cellPointer = cellPointers[cellOrdinal]
        // Markdown and raw cells are skipped because they carry no execution state.
        if (cell.cellType == JupyterCellType.CODE || cell.cellType == JupyterCellType.SQL) {
          cell.outputs = null
          cell.executionCount = null
          cell.executionStartTime = null
          service.clearStatusForCell(cellPointer)
          // This notifies listeners that the cell's output changed so the editor can redraw it.
          notebook.outputUpdated(cellPointer)
        }
      }
    }
  }
}
