/*
 * Checks the tables settings page. It finds the page's only combo box, which starts on COMPACT
 * with the page unmodified. Choosing DETAILED marks the page modified. apply() then stores the
 * mode in DSTablesSettingsState and publishes exactly one change on DS_TABLES_SETTINGS_TOPIC,
 * which a subscriber on the application bus counts.
 */
package org.jetbrains.plugins.notebooks.tables.settings

import com.intellij.database.run.ui.table.statisticsPanel.StatisticsPanelMode
import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.ui.ComboBox
import java.awt.Container
import kotlin.test.Test
import kotlin.test.assertEquals
import org.jetbrains.plugins.notebooks.tables.settings.ui.DSTablesSettingsConfigurable

class DSTablesSettingsConfigurableTest {
  @Test
  fun `the page's statistics mode writes the setting and tells the listeners`() {
    ApplicationManager.setApplication(Application(PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)))
    var changes = 0
    // The listener is subscribed before apply() so the change apply() publishes is counted.
    ApplicationManager.getApplication().messageBus.connect()
      .subscribe(DSTablesSettingsChangeListener.DS_TABLES_SETTINGS_TOPIC, object : DSTablesSettingsChangeListener { override fun settingsChanged() { changes++ } })
    val page = DSTablesSettingsConfigurable()
    // Searches nested containers recursively, so the combo box is found at any depth of the page's
    // layout.
    fun Container.combos(): List<ComboBox<*>> = components.flatMap { if (it is ComboBox<*>) listOf(it) else (it as? Container)?.combos().orEmpty() }
    val combo = page.createComponent().combos().single()
    assertEquals(listOf("Tables", StatisticsPanelMode.COMPACT, false), listOf(page.getDisplayName(), combo.selectedItem, page.isModified()))
    combo.selectedItem = StatisticsPanelMode.DETAILED
    assertEquals(true, page.isModified())
    page.apply()
    // One apply() gives exactly one notification.
    assertEquals(listOf(StatisticsPanelMode.DETAILED, 1), listOf(DSTablesSettingsState.getInstance().statisticsPanelsDefaultMode, changes))
  }
}
