/*
 * Starts the execution's run configuration with the default Run executor. It finds a runner for
 * that configuration, builds an environment from it, records the start in the project's run
 * history, and then executes it.
 */
package org.jetbrains.plugins.notebooks.jupyter.server

import com.intellij.execution.executors.DefaultRunExecutor
import com.intellij.execution.runners.ExecutionEnvironmentBuilder
import com.intellij.execution.runners.ProgramRunner
import com.intellij.execution.ui.RunConfigurationStartHistory
import kotlinx.coroutines.CoroutineScope

internal class JupyterExecutionEnsureInitializedClosure2(
  private val execution: JupyterExecution,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val runExecutor = DefaultRunExecutor.getRunExecutorInstance()
    // Throws if no runner supports this configuration for the Run executor.
    val runner = ProgramRunner.getRunner(runExecutor.id, execution.runConfSettings.configuration)!!
    val env = ExecutionEnvironmentBuilder(execution.project, runExecutor).runnerAndSettings(runner, execution.runConfSettings).build()
    RunConfigurationStartHistory.getInstance(execution.project).register(execution.runConfSettings)
    runner.execute(env)
  }
}
