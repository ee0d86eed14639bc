// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.runners

import com.intellij.execution.Executor
import com.intellij.execution.RunnerAndConfigurationSettings
import com.intellij.openapi.project.Project

/** Builds the environment of a run configuration's run. */
class ExecutionEnvironmentBuilder(private val project: Project, private val executor: Executor) {
  private var runner: ProgramRunner<*>? = null
  private var settings: RunnerAndConfigurationSettings? = null

  fun runnerAndSettings(runner: ProgramRunner<*>, settings: RunnerAndConfigurationSettings): ExecutionEnvironmentBuilder = apply {
    this.runner = runner
    this.settings = settings
  }

  fun build(): ExecutionEnvironment {
    // Throws if either is unset; the IDE's builder finds a missing runner itself.
    val settings = checkNotNull(settings)
    return ExecutionEnvironment(executor, checkNotNull(runner), settings.configuration, project).also { it.runnerAndConfigurationSettings = settings }
  }
}
