/*
 * Caret handler that jumps to the top or bottom border of the current visible cell, optionally
 * extending the selection, and does nothing when the caret already sits on that border.
 */
package org.jetbrains.plugins.notebooks.editor.actions.edit.mode

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.editor.Caret
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.actionSystem.EditorActionHandler

internal class MoveCaretToCellStartOrEnd(val direction: VerticalDirection, val withSelection: Boolean) : JupyterCaretMoveHandler {
  override fun tryMove(jupyterEditor: Editor, caret: Caret, dataContext: DataContext?, originalHandler: EditorActionHandler?) {
    if (!jupyterEditor.isAtVisibleCellBorder(caret, direction)) {
      jupyterEditor.moveCaretToVisualCellBorder(caret, direction, withSelection)
    }
  }
}
