// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.wm

import com.intellij.openapi.project.Project
import javax.swing.Icon

/** Fills a tool window (registered as toolWindow in plugin.xml). */
interface ToolWindowFactory {
  val icon: Icon? get() = null

  fun init(toolWindow: ToolWindow) {}

  fun createToolWindowContent(project: Project, toolWindow: ToolWindow)

  suspend fun isApplicableAsync(project: Project): Boolean = true
}
