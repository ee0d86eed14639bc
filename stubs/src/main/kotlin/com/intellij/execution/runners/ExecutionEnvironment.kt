// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.runners

import com.intellij.execution.Executor
import com.intellij.execution.RunnerAndConfigurationSettings
import com.intellij.execution.configurations.RunProfile
import com.intellij.execution.configurations.RunProfileState
import com.intellij.execution.configurations.RunnerSettings
import com.intellij.execution.target.TargetEnvironment
import com.intellij.execution.target.TargetEnvironmentAwareRunProfileState
import com.intellij.execution.target.TargetProgressIndicator
import com.intellij.execution.target.local.LocalTargetEnvironmentRequest
import com.intellij.openapi.project.Project

/** What a run needs: its executor, runner, profile and project. */
class ExecutionEnvironment(
  val executor: Executor,
  val runner: ProgramRunner<*>,
  val runProfile: RunProfile,
  val project: Project,
  val runnerSettings: RunnerSettings? = null,
) {
  /** A run with the Run executor. */
  constructor(project: Project, runProfile: RunProfile, runner: ProgramRunner<*>) : this(object : Executor {
    override val id: String = "Run"
  }, runner, runProfile, project)

  /** The run configuration that the run started from, if any. */
  var runnerAndConfigurationSettings: RunnerAndConfigurationSettings? = null

  /** Prepares the environment that the state's process runs in: the state's own request, or this machine. */
  fun prepareTargetEnvironment(runProfileState: RunProfileState, targetProgressIndicator: TargetProgressIndicator): TargetEnvironment {
    val state = runProfileState as? TargetEnvironmentAwareRunProfileState
    val request = state?.createCustomTargetEnvironmentRequest() ?: LocalTargetEnvironmentRequest()
    state?.prepareTargetEnvironmentRequest(request, targetProgressIndicator)
    return request.prepareEnvironment(targetProgressIndicator).also { state?.handleCreatedTargetEnvironment(it, targetProgressIndicator) }
  }
}
