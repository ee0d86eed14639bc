package org.jetbrains.plugins.notebooks.ui.visualization

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.markup.LineMarkerRenderer
import com.intellij.openapi.editor.markup.RangeHighlighter
import java.awt.Graphics
import java.awt.Rectangle

/** Paints the left border of a code cell in the gutter, beside the lines of [highlighter]; [inlayId] is the id of the cell's panel above. */
class NotebookAboveCodeCellGutterLineMarkerRenderer(private val highlighter: RangeHighlighter, val inlayId: Long) : LineMarkerRenderer {
  override fun paint(editor: Editor, g: Graphics, r: Rectangle) = paintCodeCellBorder(editor, g, r)
}

/** Paints the left border of a code cell in the gutter, beside the lines of [highlighter]; [inlayId] is the id of the cell's panel below. */
class NotebookBelowCellCellGutterLineMarkerRenderer(private val highlighter: RangeHighlighter, val inlayId: Long) : LineMarkerRenderer {
  override fun paint(editor: Editor, g: Graphics, r: Rectangle) = paintCodeCellBorder(editor, g, r)
}

/**
 * Shared by both renderers, so the strips above and below a code cell look alike.
 */
private fun paintCodeCellBorder(editor: Editor, g: Graphics, r: Rectangle) {
  val appearance = editor.notebookAppearance
  // When there is no background, the elvis returns before the assignment, so g keeps its colour.
  g.color = appearance.getCodeCellBackground(editor.colorsScheme) ?: return
  // Paints a strip leftBorderWidth wide at r's right edge, in the area that
  // installNotebookEditorView reserves.
  g.fillRect(r.x + r.width - appearance.leftBorderWidth, r.y, appearance.leftBorderWidth, r.height)
}
