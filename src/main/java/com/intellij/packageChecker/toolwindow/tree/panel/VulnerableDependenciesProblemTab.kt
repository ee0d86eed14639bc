package com.intellij.packageChecker.toolwindow.tree.panel

import com.intellij.openapi.project.Project
import com.intellij.packageChecker.toolwindow.controller.PackageCheckerViewService

/** The checker's tab: refilled when the declared dependencies are scanned. */
object VulnerableDependenciesProblemTab {
  fun fillTabWithElements(project: Project) {
    // Refreshes only the open view. With no view open, nothing happens.
    PackageCheckerViewService.getInstance(project).refreshView()
  }
}
