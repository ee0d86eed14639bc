// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.actions

import com.intellij.openapi.project.Project

/** Opens the settings dialog at a page: here, prints its id. */
object ShowSettingsUtilImpl {
  @JvmStatic
  fun showSettingsDialog(project: Project?, idToSelect: String?, filter: String?) = println("settings open at $idToSelect ($filter)")
}
