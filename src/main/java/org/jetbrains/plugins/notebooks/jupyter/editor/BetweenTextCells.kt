package org.jetbrains.plugins.notebooks.jupyter.editor

import org.jetbrains.plugins.notebooks.ui.visualization.NotebookEditorAppearance

/**
 * Border kind below a text cell that is followed by another text cell.
 */
internal object BetweenTextCells : BelowCellBorderKind() {
  /**
   * Height in pixels of the separator line between two text cells.
   */
  const val lineHeight = 1

  /**
   * The line sits at half the border height, e.g. 10 gives 5.
   */
  fun getLineYOffset(notebookAppearance: NotebookEditorAppearance) : Int {
    return notebookAppearance.CELL_BORDER_HEIGHT / 2
  }
}
