package org.jetbrains.plugins.notebooks.editor.actions.edit.mode

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.editor.Caret
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.actionSystem.EditorActionHandler

/**
 * Swallows the move: the original handler is never called, so the caret stays exactly where it is.
 */
internal object DontMoveJupyterCarets : JupyterCaretMoveHandler {
  override fun tryMove(jupyterEditor: Editor, caret: Caret, dataContext: DataContext?, originalHandler: EditorActionHandler?) {
    // do not execute originalHandler command — do not move the caret
  }
}
