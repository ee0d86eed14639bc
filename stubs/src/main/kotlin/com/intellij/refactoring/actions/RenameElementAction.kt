// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.refactoring.actions

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.application.ApplicationManager
import com.intellij.refactoring.rename.RenameHandler

/** Refactor | Rename (RenameElement): the first renameHandler that is available in the context. */
class RenameElementAction : AnAction() {
  private fun handler(context: DataContext): RenameHandler? =
    ApplicationManager.getApplication().getExtensions<RenameHandler>("com.intellij.renameHandler").firstOrNull { it.isAvailableOnDataContext(context) }

  override fun update(e: AnActionEvent) {
    e.presentation.isEnabled = handler(e.dataContext) != null
  }

  override fun actionPerformed(e: AnActionEvent) {
    handler(e.dataContext)?.invoke(e.project!!, emptyArray(), e.dataContext)
  }
}
