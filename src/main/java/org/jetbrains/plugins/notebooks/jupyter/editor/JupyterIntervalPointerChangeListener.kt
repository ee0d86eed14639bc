/*
 * Keeps the Jupyter notebook model in step with the editor's cell intervals. An install routine
 * registers a listener with the document's interval pointer factory and then reconciles the
 * existing intervals against the model's cells. Each pointer event is replayed against the
 * notebook as cell inserts, edits, removals or swaps, with source text and cell type copied from
 * the interval at the same ordinal. After each event, a mismatch between the number of cells and
 * the number of intervals is only logged as a warning.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.impl.EditorImpl
import kotlin.reflect.KMutableProperty1
import org.jetbrains.plugins.notebooks.core.impl.file.getNotebook
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterCell
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterNotebook
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointerFactory
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointersEvent
import org.jetbrains.plugins.notebooks.visualization.getContentText

class JupyterIntervalPointerChangeListener private constructor(
  private val document: Document,
  private val cellLines: NotebookCellLines,
  private val getNotebook: () -> JupyterNotebook,
) : NotebookIntervalPointerFactory.ChangeListener {

  companion object {
    fun install(editor: EditorImpl) {
      if (!editor.isJupyter) return
      val project = editor.project ?: return
      val document = editor.document
      val notebookVirtualFile = editor.getNotebook()
      val cellLines = NotebookCellLines.get(document)
      val pointersFactory = NotebookIntervalPointerFactory.getOrNull(project, document) ?: return
      // The check is by class, so once any listener of this type is registered with the factory,
      // later installs add nothing.
      val isAlreadyInstalled = pointersFactory.changeListeners.listeners.any {
        it is JupyterIntervalPointerChangeListener
      }
      if (isAlreadyInstalled) return

      val listener = JupyterIntervalPointerChangeListener(document, cellLines) {
        notebookVirtualFile.getNotebook()
      }
      pointersFactory.changeListeners.addListener(listener)

      // update jupyter model
      cellLines.intervals.forEachIndexed { index, interval ->
        if (notebookVirtualFile.getNotebook().cells.size <= index) {
          listener.onInserted(index)
        }
        else if (notebookVirtualFile.getNotebook().cells[index].cellType == interval.jupyterCellType) {
          listener.onEdited(index)
        }
        else {
          listener.onRemoved(index)
          listener.onInserted(index)
        }
      }
    }

    /**
     * Each cell keeps its own type and source, but the two cells exchange id, outputs, execution
     * count and metadata. Differing types are logged as an error, but the swap still goes ahead.
     */
    private fun swapIdsAndOutputs(first: JupyterCell, second: JupyterCell) {
      if (first.cellType != second.cellType) {
        Logger.getInstance(this::class.java).error("cannot swap cells with different types ${first.cellType} and ${second.cellType}")
      }
      swap(first, second, JupyterCell::id)
      swap(first, second, JupyterCell::outputs)
      swap(first, second, JupyterCell::executionCount)

      // A deep copy of the first cell's metadata is taken before it is overwritten on the next
      // line.
      val metadata = first.allMetadataDeepCopy
      first.setAllMetadataFrom(second.allMetadataDeepCopy)
      second.setAllMetadataFrom(metadata)
    }

    /**
     * Both values are read before either is written, so one generic helper serves id, outputs and
     * executionCount.
     */
    private inline fun <T> swap(first: JupyterCell, second: JupyterCell, property: KMutableProperty1<JupyterCell, T>) {
      val f = property.get(first)
      val s = property.get(second)
      property.set(first, s)
      property.set(second, f)
    }
  }

  override fun onUpdated(event: NotebookIntervalPointersEvent) {
    for (c in event.changes) {
      when (c) {
        is NotebookIntervalPointersEvent.OnEdited -> onEdited(c.ordinal)
        is NotebookIntervalPointersEvent.OnInserted -> onInserted(c.ordinals)
        is NotebookIntervalPointersEvent.OnRemoved -> onRemoved(c.ordinals)
        is NotebookIntervalPointersEvent.OnSwapped -> onSwapped(c.firstOrdinal, c.secondOrdinal)
      }
    }

    warnIfCellsNotMatchIntervals(event)
  }

  private fun onInserted(ordinals: IntRange) {
    for (ordinal in ordinals) {
      onInserted(ordinal)
    }
  }

  private fun onInserted(ordinal: Int) {
    val interval = cellLines.intervals[ordinal]

    getNotebook().run {
      val cellBuilder = cellBuilder
      cellBuilder.source = document.getContentText(interval)
      // The non-null assertion throws when the interval has no Jupyter cell type.
      cellBuilder.cellType = interval.jupyterCellType!!
      addCell(cellBuilder, ordinal)
    }
  }

  private fun onEdited(ordinal: Int) {
    val interval = cellLines.intervals[ordinal]
    val cell = getNotebook().cells[ordinal]
    cell.cellType = interval.jupyterCellType!!
    cell.source = document.getContentText(interval)
  }

  private fun onRemoved(ordinals: IntRange) {
    // Cells are removed from the highest ordinal down, so each removal leaves the remaining
    // ordinals valid; for example, the range 2..4 removes 4, then 3, then 2.
    for (ordinal in ordinals.reversed()) {
      onRemoved(ordinal)
    }
  }

  private fun onRemoved(ordinal: Int) {
    getNotebook().removeCell(ordinal)
  }

  private fun onSwapped(firstOrdinal: Int, secondOrdinal: Int) {
    val notebook = getNotebook()
    swapIdsAndOutputs(
      notebook.cells[firstOrdinal],
      notebook.cells[secondOrdinal],
    )
  }

  private fun warnIfCellsNotMatchIntervals(event: NotebookIntervalPointersEvent) {
    // The intervals are read again through the document rather than from the stored field.
    val intervals = NotebookCellLines.get(document).intervals
    val cells = getNotebook().cells
    if (cells.size != intervals.size) {
      Logger.getInstance(this::class.java).warn("cells.size = ${cells.size}, but intervals.size = ${intervals.size}, last event = $event")
    }
  }
}
