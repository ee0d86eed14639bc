// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.actions

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent

/** Opens the Data Sources and Drivers dialog, which the stand-in does not have: it prints its title. */
class ManageDataSourcesAction : AnAction("Data Sources...") {
  override fun actionPerformed(e: AnActionEvent) = println("Dialog: Data Sources and Drivers")
}
