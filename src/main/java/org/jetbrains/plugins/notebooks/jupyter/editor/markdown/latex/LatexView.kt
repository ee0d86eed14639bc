/*
 * Lays out and paints one formula icon as a single Swing view, sized by the icon, mapping every
 * position in it to the element's start or end.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.markdown.latex

import com.intellij.openapi.editor.impl.EditorImpl
import java.awt.Graphics
import java.awt.Rectangle
import java.awt.Shape
import javax.swing.text.Element
import javax.swing.text.Position
import javax.swing.text.View

/**
 * Draws the formula of a `latex` element that [LatexMarkdownConverter] made, at the element's place in the text.
 */
class LatexView(element: Element, private val editor: EditorImpl) : View(element) {
  private val wrapper: TeXIconWrapper = TeXIconWrapper.getFromEditor(editor, element)

  override fun getPreferredSpan(axis: Int): Float =
    (if (axis == X_AXIS) wrapper.icon.iconWidth else wrapper.icon.iconHeight).toFloat()

  /**
   * The vertical alignment is the share of the formula's box above its baseline, so a formula
   * shares its line's baseline: height 3 and depth 1 give 0.75.
   */
  override fun getAlignment(axis: Int): Float =
    if (axis == Y_AXIS) wrapper.icon.box.height / (wrapper.icon.box.height + wrapper.icon.box.depth) else super.getAlignment(axis)

  override fun paint(g: Graphics, allocation: Shape) {
    val bounds = allocation.bounds
    wrapper.icon.paintIcon(container, g, bounds.x, bounds.y)
  }

  override fun modelToView(pos: Int, a: Shape, b: Position.Bias): Shape {
    val bounds = a.bounds
    // A caret at or before the start sits on the left edge, any later offset on the right edge,
    // with zero width.
    return Rectangle(if (pos <= startOffset) bounds.x else bounds.x + bounds.width, bounds.y, 0, bounds.height)
  }

  override fun viewToModel(x: Float, y: Float, a: Shape, biasReturn: Array<Position.Bias>): Int {
    val bounds = a.bounds
    // A click on the left half maps to the start, on the right half to the end.
    return if (x < bounds.x + bounds.width / 2) startOffset else endOffset
  }
}
