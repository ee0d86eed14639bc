// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution

import com.intellij.openapi.project.Project

/** The run configurations of a project: the stand-in's project has none until the code adds them. */
class RunManager {
  val allSettings: MutableList<RunnerAndConfigurationSettings> = java.util.concurrent.CopyOnWriteArrayList()

  companion object {
    @JvmStatic
    fun getInstance(project: Project): RunManager = project.getService(RunManager::class.java)
  }
}
