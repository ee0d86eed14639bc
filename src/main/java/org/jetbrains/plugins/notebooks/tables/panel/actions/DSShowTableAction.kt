/*
 * Toggle for the table page, which hands the TABLE page type to the shared selection logic in
 * DSShowChartAction.
 */
package org.jetbrains.plugins.notebooks.tables.panel.actions

import com.intellij.openapi.actionSystem.AnActionEvent

class DSShowTableAction : DSShowBaseAction() {
  override fun isSelected(e: AnActionEvent): Boolean = DSShowChartAction.isSelected(e, ViewPageType.TABLE)

  override fun setSelected(e: AnActionEvent, state: Boolean) {
    DSShowChartAction.setSelected(e, state, ViewPageType.TABLE)
  }
}
