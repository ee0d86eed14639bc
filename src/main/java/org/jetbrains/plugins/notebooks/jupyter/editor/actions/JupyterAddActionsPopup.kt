/*
 * Action group that shows the general Add icon. It is available while indexing runs, and its
 * update runs on a background thread.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.actions

import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.project.DumbAware

class JupyterAddActionsPopup : DefaultActionGroup(), DumbAware {
  override fun update(e: AnActionEvent) {
    e.presentation.icon = AllIcons.General.Add
  }

  /**
   * Update only sets an icon, so it needs no UI-thread access.
   */
  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT
}
