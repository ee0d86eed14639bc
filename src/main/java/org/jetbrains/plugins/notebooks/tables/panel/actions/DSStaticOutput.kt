/*
 * Toolbar label that is always disabled and shows its text. It is visible only while the table's
 * viewer has loadFullTable set to false, and it carries a help tooltip about static output.
 */
package org.jetbrains.plugins.notebooks.tables.panel.actions

import com.intellij.ide.HelpTooltip
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.impl.ActionButton
import org.jetbrains.plugins.notebooks.tables.DSTableBundle
import org.jetbrains.plugins.notebooks.tables.panel.DS_TABLE_DATA_KEY

internal class DSStaticOutput : AnAction() {
  init {
    templatePresentation.putClientProperty(ActionButton.CUSTOM_HELP_TOOLTIP,
                                           HelpTooltip().apply { setDescription(DSTableBundle.message("static.output.description")) })
  }

  /**
   * update reads only the data context, so it runs on a background thread.
   */
  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT
  override fun update(e: AnActionEvent) {
    e.presentation.isEnabled = false
    // When the table or its viewer is null, the comparison is not true and the label stays hidden.
    e.presentation.isVisible = e.getData(DS_TABLE_DATA_KEY).let { table ->
      table != null && table.viewer?.loadFullTable == false
    }
  }

  override fun displayTextInToolbar() = true

  /**
   * Does nothing, because update always disables the action.
   */
  override fun actionPerformed(e: AnActionEvent) {}
}
