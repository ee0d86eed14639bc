// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.actions

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.PlatformDataKeys

/** Edit | Copy ($Copy): the copy provider of the context. */
class CopyAction : AnAction() {
  override fun update(e: AnActionEvent) {
    e.presentation.isEnabled = e.getData(PlatformDataKeys.COPY_PROVIDER)?.isCopyEnabled(e.dataContext) == true
  }

  override fun actionPerformed(e: AnActionEvent) {
    e.getData(PlatformDataKeys.COPY_PROVIDER)?.performCopy(e.dataContext)
  }
}
