/*
 * Builds and reuses an inlay shown above notebook cells, holding a delimiter panel filled with the
 * children of a customizable action group. The nested Factory asks chooseAboveCellBorderKind
 * whether an interval needs an inlay at all. It then returns an existing controller whose inlay
 * has the same relatedness, offset and kind, or it constructs a new one. Construction fills the
 * panel and places the inlay at the position computed by offset. For the CodeRoof kind the
 * controller also attaches a gutter line marker renderer tied to the inlay's id.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor

import com.intellij.ide.ui.customization.CustomActionsSchema
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.EditorKind
import com.intellij.openapi.editor.Inlay
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.editor.ex.RangeMarkerEx
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.editor.markup.HighlighterTargetArea
import com.intellij.openapi.editor.markup.RangeHighlighter
import java.awt.Graphics
import java.awt.Rectangle
import org.jetbrains.plugins.notebooks.ui.visualization.NotebookAboveCellDelimiterPanel
import org.jetbrains.plugins.notebooks.ui.visualization.NotebookAboveCodeCellGutterLineMarkerRenderer
import org.jetbrains.plugins.notebooks.ui.visualization.notebookAppearance
import org.jetbrains.plugins.notebooks.visualization.NotebookCellInlayController
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines.Interval
import org.jetbrains.plugins.notebooks.visualization.ui.addComponentInlay

/**
 * Controls the inlay with the action panel shown above a cell.
 */
class AboveCodeCellInlayController private constructor(
  override val factory: Factory,
  editor: EditorImpl,
  lines: IntRange,
  private val aboveCellBorderKind: AboveCellBorderKind) : NotebookCellInlayController {
  /**
   * The panel is created first because init fills it and then hands it to addComponentInlay.
   */
  private val panel = NotebookAboveCellDelimiterPanel(editor)

  override val inlay: Inlay<*>

  init {
    // Uses the possibly user-customized form of the action, and the cast throws if that action is
    // not a group.
    val actionGroup = CustomActionsSchema.getInstance().getCorrectedAction("Jupyter.AboveCellPanel") as ActionGroup
    val children = actionGroup.getChildren(actionGroup.createAnActionEvent())
    // The second argument is true only when the kind is CodeRoof.
    panel.initialize(children, aboveCellBorderKind is CodeRoof)

    inlay = editor.addComponentInlay(panel,
                                     isRelatedToPrecedingText = isRelatedToPrecedingText,
                                     showAbove = true,
                                     priority = editor.notebookAppearance.JUPYTER_CELL_SPACERS_INLAY_PRIORITY,
                                     offset = offset(editor.document, lines))
  }

  class Factory : NotebookCellInlayController.Factory {
    override fun compute(editor: EditorImpl,
                         currentControllers: Collection<NotebookCellInlayController>,
                         intervalIterator: ListIterator<Interval>): NotebookCellInlayController? {
      if (!editor.isJupyter)
        return null

      // These inlays are not shown in diff editors.
      if (editor.editorKind == EditorKind.DIFF)
        return null

      // A null kind means this interval gets no inlay, and returning here leaves the iterator
      // unadvanced.
      val aboveCellBorderKind = chooseAboveCellBorderKind(intervalIterator) ?: return null

      // Consumes the current interval, so the caller's iterator has moved past it once a
      // controller is returned.
      val cellInterval = intervalIterator.next()

      // An existing controller is reused only when all three checks below match; otherwise a fresh
      // inlay is built.
      return (currentControllers.asSequence()
                .filterIsInstance<AboveCodeCellInlayController>()
                .firstOrNull {
                  val inlay = it.inlay
                  // Offset example: if the first line ends at offset 40 in a longer document, the
                  // target is 41, but in a 40-character document it is clamped to 40.
                  inlay.isRelatedToPrecedingText == isRelatedToPrecedingText &&
                  inlay.offset == offset(editor.document, cellInterval.lines) &&
                  it.aboveCellBorderKind == aboveCellBorderKind
                } ?: AboveCodeCellInlayController(
        factory = this,
        editor = editor,
        lines = cellInterval.lines,
        aboveCellBorderKind = aboveCellBorderKind))
    }
  }

  companion object {
    /**
     * Whether the above-cell inlay is bound to the text preceding its offset.
     */
    private const val isRelatedToPrecedingText = true

    // Just after the end of the first code line, but never past the end of the document.
    private fun offset(document: Document, codeLines: IntRange) =
      minOf(document.getLineEndOffset(codeLines.first) + 1, document.textLength)
  }

  override fun paintGutter(editor: EditorImpl, g: Graphics, r: Rectangle, interval: Interval) {
    // Nothing is painted here.
  }

  /**
   * For code cells, adds a highlighter over the cell lines whose gutter renderer is bound to this controller's inlay.
   */
  override fun createGutterRendererLineMarker(editor: EditorEx, interval: Interval) {
    // Other kinds get no gutter marker.
    if (aboveCellBorderKind is CodeRoof) {
      val lines = interval.lines
      val startOffset = editor.document.getLineStartOffset(lines.first)
      val endOffset = editor.document.getLineEndOffset(lines.last)
      // The lambda runs on the new highlighter, so the renderer is set as part of adding it; no
      // text attributes key is given.
      editor.markupModel.addRangeHighlighterAndChangeAttributes(
        null,
        startOffset,
        endOffset,
        900,
        HighlighterTargetArea.LINES_IN_RANGE,
        false
      ) {
        val rangeHighlighter = it as RangeHighlighter
        // The inlay is cast to RangeMarkerEx to read its id, which ties the gutter renderer to
        // this controller's inlay.
        val markerId = (inlay as RangeMarkerEx).id
        it.lineMarkerRenderer = NotebookAboveCodeCellGutterLineMarkerRenderer(rangeHighlighter, markerId)
      }
    }
  }
}
