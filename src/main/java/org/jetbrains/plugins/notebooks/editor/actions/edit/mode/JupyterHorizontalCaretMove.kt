package org.jetbrains.plugins.notebooks.editor.actions.edit.mode

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.editor.Caret
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.actionSystem.EditorActionHandler

/**
 * If the caret is at the cell's border in [direction], the command won't be executed.
 * When [withSelection] == false and the caret has a selection, the command is always executed,
 * so the selection gets cleared.
 */
internal class JupyterHorizontalCaretMove(
  val direction: HorizontalDirection,
  val withSelection: Boolean
) : JupyterCaretMoveHandler {
  /**
   * False at the content border in direction, which keeps the caret from leaving the cell.
   */
  private fun canMove(jupyterEditor: Editor, caret: Caret): Boolean {
    return if (!withSelection && caret.hasSelection()) {
      // Allow clearing the selection at any caret's position in non-selection mode
      true
    }
    else {
      !isAtVisibleCellBorder(jupyterEditor, caret, direction)
    }
  }

  override fun tryMove(jupyterEditor: Editor, caret: Caret, dataContext: DataContext?, originalHandler: EditorActionHandler?) {
    // Nothing happens when canMove is false or originalHandler is null, so the caret stays at the
    // border.
    if (canMove(jupyterEditor, caret)) originalHandler?.execute(jupyterEditor, caret, dataContext)
  }
}
