/*
 * Runs JupyterServerRunConfiguration with the default Run executor. execute starts a coroutine in
 * the project's NotebookDisposable scope, runs the profile state under a background progress
 * indicator, then shows the run content on the EDT. The deferred result is turned into the Promise
 * that AsyncProgramRunner expects.
 */
package org.jetbrains.plugins.notebooks.jupyter.execution.runConfiguration

import com.intellij.execution.configurations.RunProfile
import com.intellij.execution.configurations.RunProfileState
import com.intellij.execution.configurations.RunnerSettings
import com.intellij.execution.executors.DefaultRunExecutor
import com.intellij.execution.runners.AsyncProgramRunner
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.execution.runners.showRunContent
import com.intellij.execution.ui.RunContentDescriptor
import com.intellij.openapi.application.EDT
import com.intellij.platform.ide.progress.withBackgroundProgress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.future.asCompletableFuture
import kotlinx.coroutines.withContext
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.asPromise
import org.jetbrains.plugins.notebooks.core.api.NotebookDisposable
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle

class JupyterServerRunner : AsyncProgramRunner<RunnerSettings>() {
  override fun getRunnerId(): String =
    "JupyterServerRunner"

  /**
   * Other executors, such as Debug, and other profiles are declined.
   */
  override fun canRun(executorId: String, profile: RunProfile): Boolean =
    executorId == DefaultRunExecutor.EXECUTOR_ID && profile is JupyterServerRunConfiguration

  /**
   * Starting the state can block, so it runs off the UI thread. The returned Promise resolves with
   * the descriptor once the content is shown.
   */
  override fun execute(environment: ExecutionEnvironment, state: RunProfileState): Promise<RunContentDescriptor?> {
    return NotebookDisposable.forProject(environment.project).async {
      // The true argument makes the progress cancellable by the user.
      val executionResult = withBackgroundProgress(environment.project, JupyterBundle.message("Jupyter.managed.server.starting"), true) {
        state.execute(environment.executor, this@JupyterServerRunner)
      }
      // showRunContent builds UI, so it must run on the EDT after the state has started.
      withContext(Dispatchers.EDT) {
        showRunContent(executionResult, environment)
      }
    }.asCompletableFuture().asPromise()
  }
}
