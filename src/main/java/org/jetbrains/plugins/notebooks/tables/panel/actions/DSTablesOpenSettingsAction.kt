/*
 * Toolbar action with a settings icon that opens the settings dialog at the tables settings page
 * for the event's project.
 */
package org.jetbrains.plugins.notebooks.tables.panel.actions

import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.options.ShowSettingsUtil
import org.jetbrains.plugins.notebooks.tables.DSTableBundle
import org.jetbrains.plugins.notebooks.tables.settings.ui.DSTablesSettingsConfigurable

/**
 * The text is given as a lambda, so the message is looked up only when it is needed.
 */
internal class DSTablesOpenSettingsAction : AnAction(
  { DSTableBundle.message("action.DS.settings.open.tables.settings.text") },
  AllIcons.General.Settings
) {

  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  override fun actionPerformed(e: AnActionEvent) {
    // When the event carries no project, the action returns without opening anything.
    val project = e.project ?: return
    ShowSettingsUtil.getInstance().showSettingsDialog(project, DSTablesSettingsConfigurable::class.java)
  }
}
