/*
 * Holds the application-wide default mode for the statistics panel and stores it in an XML file
 * through the platform's persistence mechanism. getState hands the platform the live instance
 * itself, and loadState copies the saved mode back into it.
 */
package org.jetbrains.plugins.notebooks.tables.settings

import com.intellij.database.run.ui.table.statisticsPanel.StatisticsPanelMode
import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.SettingsCategory
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.openapi.components.service

@State(name = "DSTablesSettingsState", storages = [Storage("ds-tables-settings-state.xml")], category = SettingsCategory.UI)
internal class DSTablesSettingsState : PersistentStateComponent<DSTablesSettingsState> {

  /**
   * Stays COMPACT until a saved state is loaded.
   */
  var statisticsPanelsDefaultMode = StatisticsPanelMode.COMPACT

  override fun getState(): DSTablesSettingsState {
    return this
  }

  override fun loadState(state: DSTablesSettingsState) {
    statisticsPanelsDefaultMode = state.statisticsPanelsDefaultMode
  }

  companion object {
    fun getInstance(): DSTablesSettingsState = service()
  }
}
