/*
 * Reacts to each server state change. A started or finished state shows a user notification on the
 * EDT and publishes a synchronous message-bus event for the execution's project. Stopped and
 * starting states do nothing.
 */
package org.jetbrains.plugins.notebooks.jupyter.server

import com.intellij.openapi.application.EDT
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.jetbrains.plugins.notebooks.jupyter.server.ui.notifyJupyterServerStarted
import org.jetbrains.plugins.notebooks.jupyter.server.ui.notifyJupyterServerTerminated

internal class JupyterExecutionEnsureInitializedClosure1x1(
  private val launchScope: CoroutineScope,
  private val execution: JupyterExecution,
) : suspend (JupyterServerState) -> Unit {
  override suspend fun invoke(state: JupyterServerState) {
    when (state) {
      // These states publish nothing. Only the started and finished states are announced.
      JupyterServerStopped, JupyterServerStarting -> {
      }
      is JupyterServerStarted -> {
        // The notification is launched separately on the EDT, so the bus event below is published
        // without waiting for it to appear.
        launchScope.launch(Dispatchers.EDT) {
          notifyJupyterServerStarted(execution.project, state.connectionParameters)
        }
        execution.project.messageBus.syncPublisher(JupyterServerExecution.Listener.TOPIC).managedServerStarted(execution, state.connectionParameters)
      }
      JupyterServerFinished -> {
        launchScope.launch(Dispatchers.EDT) {
          notifyJupyterServerTerminated(execution.project)
        }
        execution.project.messageBus.syncPublisher(JupyterServerExecution.Listener.TOPIC).managedServerStopped(execution)
      }
      else -> {
      }
    }
  }
}
