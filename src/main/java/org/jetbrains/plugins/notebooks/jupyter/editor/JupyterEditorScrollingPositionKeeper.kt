/*
 * Keeps a notebook editor's vertical scroll position steady while content above it changes size.
 * savePosition records a target line and its pixel distance from the top of the visible area, and
 * adjustScrollingPosition scrolls so that line is again at that distance; removing an IntSupplier
 * inlay calls it. Wheel scrolling and document changes drop the saved position. Cells run in
 * RUN_AND_SELECT_BELOW mode are remembered by ordinal, and when their outputs update the view is
 * scrolled to show that output and the selected cell below.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor

import com.intellij.codeInsight.codeVision.ui.popup.layouter.bottom
import com.intellij.openapi.application.invokeLater
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.Inlay
import com.intellij.openapi.editor.InlayModel
import com.intellij.openapi.editor.LogicalPosition
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.editor.ex.DocumentEx
import com.intellij.openapi.editor.ex.util.EditorUtil
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.util.containers.ComparatorUtil
import java.awt.Point
import java.awt.Rectangle
import java.util.function.IntSupplier
import kotlin.math.abs
import org.jetbrains.plugins.notebooks.core.impl.file.notebookOrNull
import org.jetbrains.plugins.notebooks.core.impl.file.notebook
import org.jetbrains.plugins.notebooks.jupyter.actions.CellExecutionListener
import org.jetbrains.plugins.notebooks.jupyter.actions.CellRunMode
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterNotebook
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterOutputListener
import org.jetbrains.plugins.notebooks.visualization.NotebookCellEditorScrollingPositionKeeper
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointer
import org.jetbrains.plugins.notebooks.visualization.getCellSelectionModel
import org.jetbrains.plugins.notebooks.visualization.getCellByOrdinal
import org.jetbrains.plugins.notebooks.visualization.firstContentLine
import org.jetbrains.plugins.notebooks.visualization.getCell
import org.jetbrains.plugins.notebooks.visualization.outputs.OUTPUT_LISTENER
import org.jetbrains.plugins.notebooks.visualization.outputs.OutputListener

class JupyterEditorScrollingPositionKeeper(private val editor: EditorImpl) : NotebookCellEditorScrollingPositionKeeper {
  /**
   * Set together with myTargetLineShift by savePosition and cleared together;
   * adjustScrollingPosition does nothing unless both are non-null.
   */
  @Volatile
  private var myTargetLine: Int? = null
  @Volatile
  private var myTargetLineShift: Int? = null

  /**
   * Keyed by cell ordinal, which an edit before the end of the document can renumber, so the map
   * is cleared on such edits.
   */
  private val cellRunModes = HashMap<Int, CellRunMode>()

  /**
   * Set by outputCreated and cleared by beforeOutputCreated and clearScrollingPosition;
   * adjustScrollingPosition reads it first.
   */
  @Volatile
  private var outputBeingAddedAtLine: Int? = null

  init {
    val notebook = editor.notebookOrNull

    notebook?.notebook
      ?.listeners
      ?.cellExecutionListeners
      ?.add(
        object : CellExecutionListener {
          override fun cellExecuted(notebook: JupyterNotebook, cell: NotebookIntervalPointer, cellRunMode: CellRunMode) {
            if (editor == this@JupyterEditorScrollingPositionKeeper.editor) {
              cell.get()?.let { cellRunModes[it.ordinal] = cellRunMode }
            }
          }
        },
        parentDisposable = editor.disposable
      )

    ApplicationManager.getApplication().messageBus.connect(editor.disposable).subscribe(
      OUTPUT_LISTENER,
      object : OutputListener {
        override fun beforeOutputCreated(editor: Editor, line: Int) {
          if (editor == this@JupyterEditorScrollingPositionKeeper.editor) {
            // Reset when a new output starts, so only an output whose creation has finished leaves
            // a line here.
            outputBeingAddedAtLine = null
          }
        }

        override fun outputCreated(editor: Editor, line: Int) {
          if (editor == this@JupyterEditorScrollingPositionKeeper.editor) {
            outputBeingAddedAtLine = line
          }
        }
      }
    )

    // Any user wheel scroll drops the saved position, so it is not forced back later.
    editor.scrollPane.addMouseWheelListener { clearScrollingPosition() }

    editor.document.addDocumentListener(
      object : DocumentListener {
        override fun beforeDocumentChange(event: DocumentEvent) {
          clearScrollingPosition()

          // Only a pure insertion at the very end of the document keeps the recorded run modes.
          if (event.document.textLength != event.offset || event.oldLength != 0) {
            clearCellRunModes()
          }
        }

        override fun documentChanged(event: DocumentEvent) {
          clearScrollingPosition()
        }
      },
      editor.disposable
    )

    editor.inlayModel.addListener(
      object : InlayModel.Listener {
        override fun onRemoved(inlay: Inlay<*>) {
          // Only removed inlays that implement IntSupplier trigger a restore.
          if (inlay is IntSupplier) {
            adjustScrollingPosition()
          }
        }
      },
      editor.disposable
    )

    notebook?.notebook
      ?.listeners
      ?.outputListeners
      ?.add(
        object : JupyterOutputListener {
          override fun allOutputsUpdated(notebook: JupyterNotebook) {
            invokeLater {
              processAddedOutputInlay(0)
            }
          }

          override fun outputUpdated(notebook: JupyterNotebook, pointer: NotebookIntervalPointer) {
            invokeLater {
              // A pointer to a deleted cell resolves to null and nothing happens.
              pointer.get()?.let { processAddedOutputInlay(it) }
            }
          }
        },
        parentDisposable = editor.disposable
      )
  }

  /**
   * @param targetLine when set, the scrolling position will be kept to scroll to this line, not to the top of the visible area
   * @param additionalShift extra offset added to the saved shift of the line
   */
  override fun savePosition(targetLine: Int?, additionalShift: Int) {
    // Uses the area where any running scroll will end, not where it is now.
    val visibleArea = editor.scrollingModel.visibleAreaOnScrollingFinished

    if (visibleArea.height <= 0) {
      // The layout has not been made yet.
      return
    }

    val topLogicalLine = editor.xyToLogicalPosition(visibleArea.location).line

    val line = targetLine ?: topLogicalLine

    myTargetLine = line
    val y = editor.logicalPositionToXY(LogicalPosition(line, 0)).y
    // Example: visible top y=1000, line y=1060, additionalShift 0 gives shift 60; if the line
    // later moves to y=1300, restoring scrolls to 1240.
    myTargetLineShift = y - visibleArea.y + additionalShift
  }

  /**
   * Saves the position of the first selected cell if its top is visible,
   * otherwise the top of the visible area.
   */
  override fun saveSelectedCellPosition() {
    val visibleArea = editor.scrollingModel.visibleAreaOnScrollingFinished
    val selectedCells = editor.getCellSelectionModel()?.selectedCells
    val targetCell = selectedCells
      ?.firstOrNull()
      ?.takeIf {
        val cellYTop = editor.logicalPositionToXY(LogicalPosition(it.lines.first, 0)).y
        // Inclusive range, so a top exactly on the bottom edge counts as visible; with no
        // selection or a hidden top, savePosition gets null and uses the top visible line.
        cellYTop in visibleArea.y..(visibleArea.y + visibleArea.height)
      }
    savePosition(targetCell?.lines?.first)
  }

  /**
   * Restores the saved scrolling position.
   */
  fun adjustScrollingPosition() {
    // Document listeners clear the position during changes, so nothing is applied mid-event.
    if ((editor.document as? DocumentEx)?.isInEventsHandling == true) {
      // Nothing is restored while document events are being handled.
      return
    }

    // When the recorded output line belongs to a run-and-select-below cell, that output scrolling
    // is used and the saved position is not applied.
    outputBeingAddedAtLine
      ?.takeIf {
        // A freshly created output may take over the scrolling instead of the saved position.
        processAddedOutputInlay(it)
      }
      ?.let { return }

    val line = myTargetLine
    val lineShift = myTargetLineShift
    if (line == null || lineShift == null) {
      return
    }

    val newLineY = getPointByLogicalPosition(line).y
    // Places the saved line at its saved distance from the top of the viewport again.
    val scrollValue = newLineY - lineShift
    scrollWithoutAnimation(scrollValue)
  }

  private fun clearScrollingPosition() {
    myTargetLine = null
    myTargetLineShift = null
    outputBeingAddedAtLine = null
  }

  private fun clearCellRunModes() {
    cellRunModes.clear()
  }

  private fun scrollWithoutAnimation(scrollValue: Int) {
    EditorUtil.runWithAnimationDisabled(editor) {
      editor.scrollingModel.scrollVertically(scrollValue)
    }
  }

  private fun adjustScrollingForOutputAndCellBelow(cellBellow: NotebookCellLines.Interval) {
    // The first cell has no cell above, so there is nothing to show.
    if (cellBellow.ordinal == 0) return

    val visibleArea = editor.scrollingModel.visibleAreaOnScrollingFinished
    val cellAbove = editor.getCellByOrdinal(cellBellow.ordinal - 1)

    val aboveCellBottom = getPointByLogicalPosition(cellAbove.lines.last - 1).y
    val lastLine = ComparatorUtil.min(cellBellow.lines.first + 5, cellBellow.lines.last)
    val cellYBottom = getPointByLogicalPosition(lastLine).y
    // Distance from the above cell's bottom to that capped point, which must fit in the viewport
    // for the first scroll.
    val outputLength = abs(cellYBottom - aboveCellBottom)
    val outputIsNotEmpty = editor.notebook.notebook.cells.getOrNull(cellAbove.ordinal)?.outputs?.outputs?.isNotEmpty() == true
    val shouldScrollToBellowCellY = isShouldScrollToBellowCell(cellBellow, visibleArea)

    // Bring the output of the cell above into view when it fits.
    if (aboveCellBottom < visibleArea.y && outputIsNotEmpty && outputLength <= visibleArea.height) {
      scrollWithoutAnimation(aboveCellBottom)
    }

    // Scroll down to the cell below when its start is out of view.
    if (cellYBottom > visibleArea.y + visibleArea.height && shouldScrollToBellowCellY) {
      // Example: cellYBottom 2500, height 800, lineHeight 20 gives 1740, leaving that point 40 px
      // above the bottom edge.
      val scrollValue = cellYBottom - visibleArea.height + 2 * editor.lineHeight
      scrollWithoutAnimation(scrollValue)
    }
  }

  private fun getPointByLogicalPosition(line: Int, column: Int = 0): Point {
    // Wrapped in a read action because it is also reached from invokeLater callbacks.
    return ReadAction.compute<Point, Throwable> {
      editor.logicalPositionToXY(LogicalPosition(line, column))
    }
  }

  private fun processAddedOutputInlay(executedCell: NotebookCellLines.Interval): Boolean {
    // Only a cell run with "run and select below" adjusts the scrolling, and only while the cell below is selected.
    if (cellRunModes[executedCell.ordinal] == CellRunMode.RUN_AND_SELECT_BELOW) {
      // A last cell has no cell below, so it returns false.
      val cellBelow = NotebookCellLines.get(editor).intervals.getOrNull(executedCell.ordinal + 1) ?: return false
      // Scrolling happens only while the cell below is still selected; the result tells
      // adjustScrollingPosition whether to skip the saved position.
      if (editor.getCellSelectionModel()?.isSelectedCell(cellBelow) == true) {
        adjustScrollingForOutputAndCellBelow(cellBelow)
        return true
      }
    }
    return false
  }

  private fun processAddedOutputInlay(line: Int): Boolean {
    val cell = ReadAction.compute<NotebookCellLines.Interval?, Throwable> {
      // Lines at or past the last document line give no cell, so the result is false.
      if (line < editor.document.lineCount - 1) {
        editor.getCell(line)
      }
      else null
    }
    return cell?.let { processAddedOutputInlay(it) } == true
  }

  private fun isShouldScrollToBellowCell(cellBellow: NotebookCellLines.Interval, visibleArea: Rectangle): Boolean {
    val visibleAreaVerticalSegment = visibleArea.y..(visibleArea).bottom

    val belowCellStartY = getPointByLogicalPosition(cellBellow.firstContentLine).y
    // True when the first content line's y lies outside the inclusive range from the viewport top
    // to its bottom.
    return belowCellStartY !in visibleAreaVerticalSegment
  }
}
