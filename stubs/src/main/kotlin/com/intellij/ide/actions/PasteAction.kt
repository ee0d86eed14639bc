// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.actions

import com.intellij.ide.PasteProvider
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.application.ApplicationManager

/** Edit | Paste ($Paste): the paste provider of the context, else the first customPasteProvider that can paste there. */
class PasteAction : AnAction() {
  private fun provider(context: DataContext): PasteProvider? =
    context.getData(PlatformDataKeys.PASTE_PROVIDER)?.takeIf { it.isPastePossible(context) }
    ?: ApplicationManager.getApplication().getExtensions<PasteProvider>("com.intellij.customPasteProvider").firstOrNull { it.isPastePossible(context) }

  override fun update(e: AnActionEvent) {
    e.presentation.isEnabled = provider(e.dataContext)?.isPasteEnabled(e.dataContext) == true
  }

  override fun actionPerformed(e: AnActionEvent) {
    provider(e.dataContext)?.performPaste(e.dataContext)
  }
}
