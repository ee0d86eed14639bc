// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.actionSystem

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.editor.Caret
import com.intellij.openapi.editor.Editor

/** What an editor action does. */
abstract class EditorActionHandler {
  fun execute(editor: Editor, caret: Caret?, dataContext: DataContext?) = doExecute(editor, caret, dataContext)

  /** Whether the action applies at [caret] (the primary caret when null). */
  fun isEnabled(editor: Editor, caret: Caret?, dataContext: DataContext?): Boolean =
    isEnabledForCaret(editor, caret ?: editor.caretModel.primaryCaret, dataContext)

  protected open fun isEnabledForCaret(editor: Editor, caret: Caret, dataContext: DataContext?): Boolean = true

  protected abstract fun doExecute(editor: Editor, caret: Caret?, dataContext: DataContext?)
}
