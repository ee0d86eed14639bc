package org.jetbrains.plugins.notebooks.ui.visualization

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.ex.RangeHighlighterEx
import com.intellij.openapi.editor.markup.LineMarkerRenderer
import java.awt.Graphics
import java.awt.Rectangle

/**
 * Paints the gutter beside a cell's toolbar in the code cells' background, beside the lines of [highlighter]; [inlayId] is
 * the id of the inlay that shows the toolbar.
 */
class NotebookCellToolbarGutterLineMarkerRenderer(private val highlighter: RangeHighlighterEx, val inlayId: Long) : LineMarkerRenderer {
  override fun paint(editor: Editor, g: Graphics, r: Rectangle) {
    // Without a code cell background nothing is painted, and g keeps its colour.
    g.color = editor.notebookAppearance.getCodeCellBackground(editor.colorsScheme) ?: return
    // Fills all of r, not just the border strip, so the toolbar's gutter matches the cell
    // background.
    g.fillRect(r.x, r.y, r.width, r.height)
  }
}
