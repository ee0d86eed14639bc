/*
 * Paints the background of the panel above a text cell, using the border kind that the controller
 * currently holds.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor

import com.intellij.openapi.editor.impl.EditorImpl
import java.awt.Graphics
import javax.swing.JComponent
import org.jetbrains.plugins.notebooks.ui.visualization.notebookAppearance
import org.jetbrains.plugins.notebooks.visualization.NotebookCellInlayController

internal class AboveTextCellPanelUI(
  editor: EditorImpl,
  private val belowCellBorderKind: () -> BelowCellBorderKind,
  controller: NotebookCellInlayController,
) : CellBorderPanelUIBase(editor, controller) {

  /**
   * A one-pixel line in the code-cell background colour is drawn only for BetweenTextCells, at
   * that kind's vertical offset; any other kind paints nothing.
   */
  override fun paintBackground(g: Graphics, c: JComponent) {
    g.color = editor.notebookAppearance.getCodeCellBackground(editor.colorsScheme)
    when (val kind = belowCellBorderKind()) {
      is BetweenTextCells -> g.fillRect(0, kind.getLineYOffset(editor.notebookAppearance), rectangleWidth, 1)
      else -> Unit
    }

  }
}
