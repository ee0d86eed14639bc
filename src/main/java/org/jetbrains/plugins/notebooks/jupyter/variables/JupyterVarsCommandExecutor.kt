/*
 * Runs a variables-view command on a notebook's Jupyter kernel and returns its text output,
 * blocking the calling thread. The project service instance from getInstance passes each command
 * to a result waiter, limits the call with a sixty-second timeout and runs it on the service's
 * coroutine scope. Every failure returns an empty string, and only some kinds of failure are
 * logged.
 */
package org.jetbrains.plugins.notebooks.jupyter.variables

import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.python.debugger.pydev.tables.CommandOutputType
import java.lang.invoke.MethodHandles
import java.util.concurrent.CancellationException
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterExecutionException
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterExecutionTask
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterWebSocketClientClosedException

internal class JupyterVarsCommandExecutor(
  private val project: Project,
  private val serviceScope: CoroutineScope
) {

  /**
   * Blocks until the output arrives or the timeout expires. An empty command returns "" before any
   * waiter is created.
   */
  fun executeCommands(command: String, notebookVirtualFile: VirtualFile, outputType: CommandOutputType = CommandOutputType.STREAM): String {
    return runBlocking {
      if (command.isEmpty()) return@runBlocking ""
      try {
        withTimeout(TIMEOUT) {
          // Runs on the service's scope so the command isn't cancelled together with the caller.
          withContext(serviceScope.coroutineContext) {
            JupyterVarsResultWaiter(project, notebookVirtualFile, command)
              .executeAndGetOutput(outputType, JupyterExecutionTask.Options.silentExecution())
          }
        }
      }
      catch (e: Exception) {
        // Branch order matters: TimeoutCancellationException is itself a CancellationException, so
        // its branch must come first or timeouts would go unlogged.
        when (e) {
          is TimeoutCancellationException -> {
            LOG.error("Variables View timeout error for command: $command")
          }
          is ControlFlowException, is CancellationException -> {
            // do not report
          }
          is JupyterExecutionException -> {
            LOG.warn(e)
          }
          is JupyterWebSocketClientClosedException -> {
            // do not report
          }
          else -> LOG.error(e)
        }
        ""
      }
    }
  }


  companion object {
    val LOG: Logger = Logger.getInstance(MethodHandles.lookup().lookupClass())

    /**
     * Limit for one command, including the wait for its output on the service scope.
     */
    private val TIMEOUT = 60.seconds

    /**
     * Returns the project-level service registered for this class.
     */
    fun getInstance(project: Project): JupyterVarsCommandExecutor {
      return project.getService(JupyterVarsCommandExecutor::class.java)
    }
  }
}
