// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.actionSystem

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.editor.Caret
import com.intellij.openapi.editor.Editor

/** What an editor action does. */
abstract class EditorActionHandler {
  fun execute(editor: Editor, caret: Caret?, dataContext: DataContext?) = doExecute(editor, caret, dataContext)

  protected abstract fun doExecute(editor: Editor, caret: Caret?, dataContext: DataContext?)
}
