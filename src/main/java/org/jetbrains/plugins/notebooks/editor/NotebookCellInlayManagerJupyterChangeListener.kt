/*
 * Keeps cell inlays in step with cells being added to or removed from the Jupyter notebook model.
 * The listener is built with the editor and its NotebookCellLines. Each relevant event picks a
 * range of cell indices. Those indices are turned into interval pointers and handed to the inlay
 * manager's update. Whole-notebook change events are ignored.
 */
package org.jetbrains.plugins.notebooks.editor

import org.jetbrains.plugins.notebooks.jupyter.nbformat.CellAdded
import org.jetbrains.plugins.notebooks.jupyter.nbformat.CellRemoved
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterChangeListener
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterEvent
import org.jetbrains.plugins.notebooks.jupyter.nbformat.NotebookChanged
import org.jetbrains.plugins.notebooks.visualization.NotebookCellInlayManager
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointerFactory

internal class NotebookCellInlayManagerJupyterChangeListener(private val manager: NotebookCellInlayManager) :
  JupyterChangeListener {
  private val editor = manager.editor
  private val cellLines = NotebookCellLines.get(editor)

  override fun onEvent(event: JupyterEvent) {
    when (event) {
      is NotebookChanged -> return
      is CellRemoved -> {
        // Removing the cell at index 0 gives the range -1..lastIndex, and getOrNull drops -1, so
        // every remaining cell is refreshed in one batched update call.
        val pointerFactory = NotebookIntervalPointerFactory.get(editor)
        // refresh every cell from the one before the removed cell up to the end
        manager.update(
          (event.index - 1..cellLines.intervals.lastIndex).mapNotNull { index ->
            cellLines.intervals.getOrNull(index)?.let { interval ->
              pointerFactory.create(interval)
            }
          }
        )
      }
      is CellAdded -> {
        val pointerFactory = NotebookIntervalPointerFactory.get(editor)
        // refresh the added cell and its direct neighbours
        for (index in event.index - 1..event.index + 1) {
          // Adding at index 3 refreshes cells 2, 3 and 4. Indices outside the list are skipped by
          // getOrNull, and each cell gets its own update call rather than a batch.
          cellLines.intervals.getOrNull(index)?.let { manager.update(pointerFactory.create(it)) }
        }
      }
    }
  }
}
