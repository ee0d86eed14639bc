/*
 * Draws the "Out N" execution-count label right-aligned in the notebook gutter, using the editor's
 * plain font and the appearance's execution-count color. It returns early in diff editors and
 * whenever the notebook appearance hides execution counts.
 */
@file:JvmName("JupyterExecutionCountGutterPainterKt")

package org.jetbrains.plugins.notebooks.jupyter.editor.outputs

import com.intellij.openapi.editor.EditorKind
import com.intellij.openapi.editor.colors.EditorFontType
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.editor.impl.view.FontLayoutService
import java.awt.Graphics
import org.jetbrains.plugins.notebooks.ui.visualization.getNotebookAppearance

fun paintExecutionCountInGutter(editor: EditorImpl, executionCount: Int, g: Graphics, rWidth: Int, yTop: Int) {
  if (editor.editorKind == EditorKind.DIFF || !getNotebookAppearance(editor).shouldShowExecutionCounts()) return
  val text = "Out $executionCount"
  val notebookAppearance = getNotebookAppearance(editor)
  val editorFont = editor.colorsScheme.getFont(EditorFontType.PLAIN)
  // The font is one point smaller but never below 1, so 13 becomes 12 and 1.5 becomes 1.
  g.font = editorFont.deriveFont(1f.coerceAtLeast(editorFont.size2D - 1))
  val stringWidth = FontLayoutService.getInstance().stringWidth(g.fontMetrics, text)
  // Right-aligns the text by subtracting its width and the appearance's margins from the gutter
  // width; a narrow gutter can make x negative.
  val x = rWidth -
          stringWidth -
          notebookAppearance.LINE_NUMBERS_MARGIN -
          notebookAppearance.leftBorderWidth - notebookAppearance.EXTRA_PADDING_EXECUTION_COUNT
  g.color = notebookAppearance.getGutterOutputExecutionCountForegroundColor(editor.colorsScheme)
  // The baseline is placed one ascent below yTop, so the top of the glyphs lines up with yTop.
  g.drawString(text, x, yTop + editor.ascent)
}
