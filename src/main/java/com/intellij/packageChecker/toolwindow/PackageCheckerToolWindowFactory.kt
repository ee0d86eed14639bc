/*
 * Creates the tool window's single content, a dependency view that is disposed with the tool
 * window.
 */
package com.intellij.packageChecker.toolwindow

import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowFactory
import com.intellij.ui.content.ContentFactory

/** Fills the "Vulnerable Dependencies" tool window with the dependency view. */
class PackageCheckerToolWindowFactory : ToolWindowFactory {
  override fun createToolWindowContent(project: Project, toolWindow: ToolWindow) {
    // Passing the tool window's disposable ties the view and its coroutines to the window's
    // lifetime.
    val view = ProjectDependencyView(project, toolWindow.disposable)
    toolWindow.contentManager.addContent(ContentFactory.getInstance().createContent(view, "", false))
  }
}
