/*
 * Builds a settings page with a single combo box that chooses the default statistics-panel mode.
 * The combo box is bound to the shared settings state. The panel reads the stored mode when it is
 * created and writes the chosen mode back when the user applies. After that, apply publishes on
 * the settings topic so that subscribers can react to the new value.
 */
package org.jetbrains.plugins.notebooks.tables.settings.ui

import com.intellij.database.DataGridBundle
import com.intellij.database.run.ui.table.statisticsPanel.StatisticsPanelMode
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.options.BoundSearchableConfigurable
import com.intellij.openapi.ui.DialogPanel
import com.intellij.ui.SimpleListCellRenderer
import com.intellij.ui.dsl.builder.bindItem
import com.intellij.ui.dsl.builder.panel
import org.jetbrains.plugins.notebooks.tables.DSTableBundle
import org.jetbrains.plugins.notebooks.tables.settings.DSTablesSettingsChangeListener
import org.jetbrains.plugins.notebooks.tables.settings.DSTablesSettingsState

class DSTablesSettingsConfigurable : BoundSearchableConfigurable(DSTableBundle.message("settings.ds.table.main.page"), "language") {
    override fun getId(): String {
        return ID
    }

    override fun createPanel(): DialogPanel {
        // The binding points straight at this shared instance, so the stored mode changes only
        // when the panel is applied.
        val settings = DSTablesSettingsState.getInstance();

        return panel {
            group(DSTableBundle.message("settings.ds.table.column.statistics.group")) {
                row {
                    label(DSTableBundle.message("settings.ds.table.column.set.default.mode"))
                    comboBox(
                        items = StatisticsPanelMode.entries,
                        renderer = SimpleListCellRenderer.create("") {
                            // Maps each mode to its label from the data grid bundle. The when
                            // covers every constant, so adding a mode to the enum also needs a
                            // label here.
                            when (it) {
                                StatisticsPanelMode.OFF -> DataGridBundle.message("action.StatisticsPanel.Show.Off.text")
                                StatisticsPanelMode.COMPACT -> DataGridBundle.message("action.StatisticsPanel.Show.Compact.text")
                                StatisticsPanelMode.DETAILED -> DataGridBundle.message("action.StatisticsPanel.Show.Detailed.text")
                            }
                        }
                    ).bindItem(settings::statisticsPanelsDefaultMode) {
                        // An empty selection leaves the stored mode unchanged
                        if (it != null) settings.statisticsPanelsDefaultMode = it
                    }
                }
            }
        }
    }

    override fun apply() {
        // This must run first so that listeners notified below read the updated mode and not the
        // old one.
        super.apply()
        dsTablesSettingsChanged()
    }

    private fun dsTablesSettingsChanged() {
        ApplicationManager.getApplication()
            .messageBus.syncPublisher(DSTablesSettingsChangeListener.DS_TABLES_SETTINGS_TOPIC).settingsChanged()
    }

    companion object {
        const val ID: String = "DSTables"
    }
}
