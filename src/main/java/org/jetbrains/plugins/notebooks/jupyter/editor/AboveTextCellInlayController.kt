/*
 * Adds a panel inlay at the end of a cell's last line when the next cell is Markdown or raw, in
 * Jupyter editors other than diff views. The factory looks one interval ahead to choose a border
 * kind and then consumes the current interval. It reuses an existing controller found at the same
 * offset and only updates its kind. The panel UI reads that kind through a property reference, so
 * reuse changes what gets painted without rebuilding the inlay.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor

import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.EditorKind
import com.intellij.openapi.editor.impl.EditorImpl
import org.jetbrains.plugins.notebooks.ui.visualization.notebookAppearance
import org.jetbrains.plugins.notebooks.visualization.NotebookCellInlayController
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.ui.addComponentInlay
import java.awt.Graphics
import java.awt.Rectangle

internal class AboveTextCellInlayController private constructor(
  override val factory: Factory,
  editor: EditorImpl,
  lines: IntRange,
  var belowCellBorderKind: BelowCellBorderKind,
) : NotebookCellInlayController {

  /**
   * The property reference lets the UI see later reassignments made when the factory reuses this
   * controller.
   */
  private val panel = JupyterCellBorderPanel.create(editor, false, false, AboveTextCellPanelUI(editor, ::belowCellBorderKind, this))
  override val inlay =
    editor.addComponentInlay(
      panel,
      isRelatedToPrecedingText = isRelatedToPrecedingText,
      showWhenFolded = false,
      priority = editor.notebookAppearance.JUPYTER_BELOW_OUTPUT_CELL_SPACERS_INLAY_PRIORITY,
      offset = offset(editor.document, lines),
    )

  /**
   * Nothing is painted in the gutter for this inlay.
   */
  override fun paintGutter(editor: EditorImpl, g: Graphics, r: Rectangle, interval: NotebookCellLines.Interval) = Unit

  class Factory : NotebookCellInlayController.Factory {
    override fun compute(
      editor: EditorImpl,
      currentControllers: Collection<NotebookCellInlayController>,
      intervalIterator: ListIterator<NotebookCellLines.Interval>,
    ): NotebookCellInlayController? {

      // Returning here leaves the iterator unmoved.
      if (!editor.isJupyter || editor.editorKind == EditorKind.DIFF) return null

      // On null the iterator is back where it started, so no interval is consumed.
      val cellBorderKind = chooseCellBorderKind(intervalIterator) ?: return null
      val interval = intervalIterator.next()
      // An existing controller is matched by offset alone, so a kind change updates it in place.
      val oldController = currentControllers.asSequence().filterIsInstance<AboveTextCellInlayController>().firstOrNull {
        it.inlay.isRelatedToPrecedingText && it.inlay.offset == offset(editor.document, interval.lines)
      }
      return if (oldController != null) {
        oldController.belowCellBorderKind = cellBorderKind
        oldController
      }
      else
        AboveTextCellInlayController(this, editor, interval.lines, cellBorderKind)

    }
  }

  companion object {

    /**
     * The end of the cell's last line keeps the inlay after the cell's text and before the next
     * cell.
     */
    private fun offset(document: Document, codeLines: IntRange): Int =
      document.getLineEndOffset(codeLines.last)

    /**
     * Two cases give a kind: a code cell followed by Markdown or raw gives CodeCellToTextCell; a
     * Markdown or raw cell followed by one gives BetweenTextCells. A following code cell, or none,
     * gives null.
     */
    private fun chooseCellBorderKind(intervalIterator: ListIterator<NotebookCellLines.Interval>): BelowCellBorderKind? {
      val currentInterval = intervalIterator.next()
      val nextInterval = if (intervalIterator.hasNext()) {
        // Peeking ahead then stepping back leaves the iterator just after the current interval.
        intervalIterator.next().also { intervalIterator.previous() }
      }
      else {
        null
      }
      // This undoes the first next(), so the caller's next() returns the current interval again.
      intervalIterator.previous()
      val currentIsCode = currentInterval.type == NotebookCellLines.CellType.CODE
      val nextIsText = nextInterval?.type == NotebookCellLines.CellType.MARKDOWN || nextInterval?.type == NotebookCellLines.CellType.RAW
      return when {
        currentIsCode && nextIsText -> CodeCellToTextCell
        nextIsText -> BetweenTextCells
        else -> null
      }

    }

    private const val isRelatedToPrecedingText = true
  }
}
