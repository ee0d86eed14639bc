// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.configurationStore

import com.intellij.openapi.components.ComponentManager

/** Saves the settings of the application or a project to disk: the stand-in keeps settings in memory, so nothing is written. */
suspend fun saveSettings(componentManager: ComponentManager, forceSavingAllSettings: Boolean = false): Boolean = true

/** Saves the settings of the application or project (here: they are kept in memory). */
@JvmName("saveSettingsOf")
suspend fun ComponentManager.saveSettings(forceSavingAllSettings: Boolean): Boolean = true
