/*
 * Places a border panel inlay after the end of the last notebook cell, but only in Jupyter editors
 * that are not diff editors. The Factory checks the editor and whether the iterator reports the
 * last cell, then takes that cell's interval. It reuses an existing controller whose inlay sits at
 * the same line-end offset and updates that controller's border kind. Otherwise it builds a new
 * controller, whose construction creates the panel and adds it to the editor as a component inlay.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor

import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.EditorKind
import com.intellij.openapi.editor.Inlay
import com.intellij.openapi.editor.impl.EditorImpl

import java.awt.Graphics
import java.awt.Rectangle

import org.jetbrains.plugins.notebooks.visualization.NotebookCellInlayController
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.ui.addComponentInlay

class BelowLastCellInlayController private constructor(
  override val factory: Factory,
  editor: EditorImpl,
  lines: IntRange,
  private var belowCellBorderKind: BelowCellBorderKind)
: NotebookCellInlayController {
  private val panel = JupyterCellBorderPanel.create(editor, true, true, BelowLastCellPanelUI(editor))
  /**
   * The inlay is bound to the text before it, hidden when folded and given priority -1.
   */
  override val inlay: Inlay<*> =
    editor.addComponentInlay(panel, isRelatedToPrecedingText = isRelatedToPrecedingText, showWhenFolded = false, priority = -1, offset = offset(editor.document, lines))

  companion object {
    private const val isRelatedToPrecedingText = true

    // Both placing a new inlay and matching an old controller use this offset, so the two must
    // stay the same.
    private fun offset(document: Document, codeLines: IntRange) = document.getLineEndOffset(codeLines.last)
  }

  class Factory : NotebookCellInlayController.Factory {
    override fun compute(editor: EditorImpl, currentControllers: Collection<NotebookCellInlayController>, intervalIterator: ListIterator<NotebookCellLines.Interval>): NotebookCellInlayController? =
      if (editor.isJupyter && editor.editorKind != EditorKind.DIFF && intervalIterator.isLastCell) {
        val cellBorderKind = WhiteBackground
        // Advances the iterator, which consumes the last-cell interval for this factory.
        val interval = intervalIterator.next()
        // A controller matches only when its inlay is bound to preceding text and sits exactly at
        // the end offset of the cell's last line.
        val oldController = currentControllers.asSequence().filterIsInstance<BelowLastCellInlayController>().firstOrNull { it.inlay.isRelatedToPrecedingText && it.inlay.offset == offset(editor.document, interval.lines) }
        if (oldController != null)
          oldController.also { controller ->
            controller.belowCellBorderKind = cellBorderKind
          }
        else
          BelowLastCellInlayController(this, editor, interval.lines, cellBorderKind)
      }
      else
        null
  }

  /**
   * Draws nothing in the gutter for this inlay.
   */
  override fun paintGutter(editor: EditorImpl, g: Graphics, r: Rectangle, interval: NotebookCellLines.Interval) {
  }
}
