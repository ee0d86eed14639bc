// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.wm

import com.intellij.openapi.project.Project

/** The tool windows of a project that the code registered; a removed one is forgotten. */
class ToolWindowManager(private val project: Project) {
  private val toolWindows = java.util.concurrent.ConcurrentHashMap<String, ToolWindow>()

  fun getToolWindow(id: String): ToolWindow? = toolWindows[id]

  /**
   * Reuses a duplicate id's window; platform throws.
   */
  fun registerToolWindow(task: RegisterToolWindowTask): ToolWindow = toolWindows.getOrPut(task.id) {
    ToolWindow(task.id, project) { toolWindows.remove(task.id) }
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): ToolWindowManager = project.getService(ToolWindowManager::class.java)
  }
}
