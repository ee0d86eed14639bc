// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.wm

import com.intellij.openapi.project.Project

/** The tool windows of a project registered in code. */
class ToolWindowManager(private val project: Project) {
  private val windows = java.util.concurrent.ConcurrentHashMap<String, ToolWindow>()

  fun getToolWindow(id: String): ToolWindow? = windows[id]

  fun registerToolWindow(task: RegisterToolWindowTask): ToolWindow {
    val window = ToolWindow(task.id, project) { windows.remove(task.id) }
    check(windows.putIfAbsent(task.id, window) == null) { "Tool window ${task.id} is already registered" }
    println("Tool window ${task.id} registered")
    return window
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): ToolWindowManager = project.getService(ToolWindowManager::class.java)
  }
}
