// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.actions

import com.intellij.openapi.editor.actionSystem.EditorAction

/** The editor's Copy (IdeActions.ACTION_EDITOR_COPY): copies the selection through its editor action handlers. */
class CopyAction : EditorAction("Copy") {
  /**
   * This is fixed at false here, while the IDE reads it from a user setting.
   */
  companion object {
    /** Whether Copy and Cut do nothing without a selection (the setting "copy the line at the caret" off): it is on by default. */
    @JvmStatic
    fun isSkipCopyPasteForEmptySelection(): Boolean = false
  }
}
