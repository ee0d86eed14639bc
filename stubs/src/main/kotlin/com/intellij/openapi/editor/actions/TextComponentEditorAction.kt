// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.actions

import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.editor.Editor

/** An editor action that also works in plain text fields. */
abstract class TextComponentEditorAction {
  /**
   * This never wraps a plain text field as an editor, unlike the IDE.
   */
  companion object {
    /** The editor of the context. */
    @JvmStatic
    fun getEditorFromContext(dataContext: DataContext): Editor? = dataContext.getData(CommonDataKeys.EDITOR)
  }
}
