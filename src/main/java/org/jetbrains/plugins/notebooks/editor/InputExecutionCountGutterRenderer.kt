package org.jetbrains.plugins.notebooks.editor

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.markup.LineMarkerRenderer
import org.jetbrains.plugins.notebooks.ui.visualization.notebookAppearance
import java.awt.Graphics
import java.awt.Rectangle

/** Paints a code cell's execution count, `[n]` (`[_]` before its first run), in the gutter beside the first of its [lines]. */
class InputExecutionCountGutterRenderer(val lines: IntRange, val text: String, val isSql: Boolean) : LineMarkerRenderer {
  override fun paint(editor: Editor, g: Graphics, r: Rectangle) {
    val appearance = editor.notebookAppearance
    g.color = appearance.getGutterInputExecutionCountForegroundColor(editor.colorsScheme)
    val label = "[$text]"
    // With no font metrics the width is 0, so the label starts at the right margin.
    val width = g.fontMetrics?.stringWidth(label) ?: 0
    // Right-aligned, ending leftBorderWidth plus the padding short of the area's right edge. With
    // lineHeight 20, the baseline is y + 15.
    g.drawString(label, r.x + r.width - appearance.leftBorderWidth - appearance.EXTRA_PADDING_EXECUTION_COUNT - width, r.y + editor.lineHeight * 3 / 4)
  }
}
