// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.actions

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.PlatformDataKeys

/** Edit | Delete ($Delete): the delete provider of the context. */
class DeleteAction : AnAction() {
  override fun update(e: AnActionEvent) {
    e.presentation.isEnabled = e.getData(PlatformDataKeys.DELETE_ELEMENT_PROVIDER)?.canDeleteElement(e.dataContext) == true
  }

  override fun actionPerformed(e: AnActionEvent) {
    e.getData(PlatformDataKeys.DELETE_ELEMENT_PROVIDER)?.deleteElement(e.dataContext)
  }
}
