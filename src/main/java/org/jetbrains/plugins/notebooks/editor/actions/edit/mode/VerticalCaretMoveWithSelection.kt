/*
 * Caret handler for selection-extending vertical moves: it stops at the visible cell border, snaps
 * to the border when on the border line, and otherwise defers to the platform handler.
 */
package org.jetbrains.plugins.notebooks.editor.actions.edit.mode

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.editor.Caret
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.actionSystem.EditorActionHandler

internal class VerticalCaretMoveWithSelection(val direction: VerticalDirection) : JupyterCaretMoveHandler {
  override fun tryMove(jupyterEditor: Editor, caret: Caret, dataContext: DataContext?, originalHandler: EditorActionHandler?) {
    when {
      jupyterEditor.isAtVisibleCellBorder(caret, direction) -> return

      jupyterEditor.isAtVisibleCellBorderLine(caret, direction) ->
        jupyterEditor.moveCaretToVisualCellBorder(caret, direction, true)

      // Without an original handler, a move inside the cell is dropped.
      originalHandler != null -> {
        originalHandler.execute(jupyterEditor, caret, dataContext)
      }
    }
  }
}
