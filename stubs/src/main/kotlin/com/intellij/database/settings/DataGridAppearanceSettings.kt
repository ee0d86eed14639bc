// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.settings

/** The user's settings of how grids look. */
class DataGridAppearanceSettings {
  var isStripedTable: Boolean = false

  companion object {
    private val settings = DataGridAppearanceSettings()

    @JvmStatic
    fun getSettings(): DataGridAppearanceSettings = settings
  }
}
