/*
 * Declares a message-bus topic whose subscribers get a no-argument callback after the table
 * settings are applied.
 */
package org.jetbrains.plugins.notebooks.tables.settings

import com.intellij.util.messages.Topic

fun interface DSTablesSettingsChangeListener {
  fun settingsChanged()

  companion object {
    val DS_TABLES_SETTINGS_TOPIC: Topic<DSTablesSettingsChangeListener> = Topic.create("DS.Tables.Settings", DSTablesSettingsChangeListener::class.java)
  }
}
