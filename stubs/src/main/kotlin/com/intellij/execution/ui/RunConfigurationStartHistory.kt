// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.ui

import com.intellij.execution.RunnerAndConfigurationSettings
import com.intellij.openapi.project.Project

/** The run configurations started lately, as the Run widget lists them. */
class RunConfigurationStartHistory private constructor() {
  val history: MutableList<RunnerAndConfigurationSettings> = java.util.concurrent.CopyOnWriteArrayList()

  fun register(setting: RunnerAndConfigurationSettings) {
    history.remove(setting)
    history.add(0, setting)
  }

  companion object {
    private val instances = java.util.concurrent.ConcurrentHashMap<Project, RunConfigurationStartHistory>()

    @JvmStatic
    fun getInstance(project: Project): RunConfigurationStartHistory = instances.computeIfAbsent(project) { RunConfigurationStartHistory() }
  }
}
