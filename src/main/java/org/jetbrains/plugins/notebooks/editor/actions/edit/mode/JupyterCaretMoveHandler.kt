package org.jetbrains.plugins.notebooks.editor.actions.edit.mode

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.editor.Caret
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.actionSystem.EditorActionHandler

/**
 * Handles the caret movement for a single caret in a Jupyter editor.
 *
 * @param jupyterEditor The Jupyter editor in which the caret is moving.
 * @param caret The caret that is moving.
 * @param dataContext The data context for the caret movement.
 * @param originalHandler The original handler, to which the execution is passed if
 * the caret has not reached the cell border.
 */
interface JupyterCaretMoveHandler {
  /**
   * Implementations decide whether to call originalHandler. Not calling it leaves the caret in
   * place, and originalHandler may be null.
   */
  fun tryMove(jupyterEditor: Editor, caret: Caret, dataContext: DataContext?, originalHandler: EditorActionHandler?)
}
