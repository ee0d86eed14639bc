// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.actions

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent

/** The editor's Copy (IdeActions.ACTION_EDITOR_COPY): the stand-in has no clipboard, so it does nothing. */
class CopyAction : AnAction("Copy") {
  override fun actionPerformed(e: AnActionEvent) {}
}
