package com.intellij.jupyter.diff.outputs

import com.intellij.diff.util.Side
import com.intellij.diff.util.TextDiffType
import com.intellij.diff.util.ThreeSide
import com.intellij.openapi.editor.Editor
import javax.swing.BorderFactory
import javax.swing.JComponent

/** Marks output components of a diff with the colour of their change. */
internal object DiffPainter {
  /**
   * Every component gets the same colour, the one of the whole change.
   */
  fun paintAllComponents(components: List<JComponent>, editor: Editor, type: TextDiffType) {
    components.forEach { paint(it, editor, type) }
  }

  /** A changed output: deleted on the left, inserted on the right. */
  fun paintDiffComponentTwoSide(component: JComponent, editor: Editor, side: Side) {
    paint(component, editor, side.select(TextDiffType.DELETED, TextDiffType.INSERTED))
  }

  fun paintDiffComponentThreeSide(component: JComponent, editor: Editor, side: ThreeSide) {
    // Left and right both get CONFLICT, so only the base looks different from the two edited
    // sides.
    paint(component, editor, if (side == ThreeSide.BASE) TextDiffType.MODIFIED else TextDiffType.CONFLICT)
  }

  private fun paint(component: JComponent, editor: Editor, type: TextDiffType) {
    // Sets the whole border, so any border the component had is replaced. The 3-pixel line is on
    // the left edge only, coloured by the editor's scheme.
    component.border = BorderFactory.createMatteBorder(0, 3, 0, 0, type.getColor(editor))
  }
}
