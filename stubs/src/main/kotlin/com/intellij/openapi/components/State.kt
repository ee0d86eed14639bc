// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.components

/** Names the settings of a [PersistentStateComponent] and where they are stored. */
@Target(AnnotationTarget.CLASS)
annotation class State(val name: String, val storages: Array<Storage> = [], val category: SettingsCategory = SettingsCategory.OTHER)
