/*
 * Decorates an editor action handler so that it runs with only the primary caret. Both the enabled
 * check and the execution are delegated to the wrapped handler.
 */
package org.jetbrains.plugins.notebooks.editor.actions.command.mode

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.editor.Caret
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.actionSystem.EditorActionHandler

internal class JupyterRemoveSecondarySelections(val originalHandler: EditorActionHandler?) : EditorActionHandler() {
  override fun isEnabledForCaret(editor: Editor, caret: Caret, dataContext: DataContext?): Boolean {
    // When there is no wrapped handler, the action is disabled for every caret.
    return originalHandler?.isEnabled(editor, caret, dataContext) ?: false
  }

  override fun doExecute(editor: Editor, caret: Caret?, dataContext: DataContext?) {
    // Secondary carets are dropped before delegating, so the wrapped handler sees a single caret.
    editor.caretModel.removeSecondaryCarets()
    originalHandler?.execute(editor, caret, dataContext)
  }
}
