package org.jetbrains.plugins.notebooks.ui.visualization

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.ex.RangeHighlighterEx
import com.intellij.openapi.editor.markup.LineMarkerRenderer
import java.awt.Graphics
import java.awt.Rectangle

/**
 * Paints the left border of a rendered markdown cell in the gutter, beside the lines of [highlighter]; [inlayId] is the
 * id of the inlay that shows the rendered text.
 */
class MarkdownCellGutterLineMarkerRenderer(private val highlighter: RangeHighlighterEx, val inlayId: Long) : LineMarkerRenderer {
  override fun paint(editor: Editor, g: Graphics, r: Rectangle) {
    val appearance = editor.notebookAppearance
    // No caret row colour means no border is painted.
    val color = appearance.getCaretRowColor(editor.colorsScheme) ?: return
    g.color = color
    // Fills a strip leftBorderWidth wide at r's right edge; with r.x 0, width 30 and border 4, x
    // runs from 26 to 29.
    g.fillRect(r.x + r.width - appearance.leftBorderWidth, r.y, appearance.leftBorderWidth, r.height)
  }
}
