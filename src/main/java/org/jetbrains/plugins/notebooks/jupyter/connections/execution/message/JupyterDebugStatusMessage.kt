/*
 * Maps the event of a delegated debug status message to an execution state.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution.message

@Suppress("DEPRECATION")
internal class JupyterDebugStatusMessage(jupyterMessage: JupyterMessage) : JupyterMessage by jupyterMessage {
  val executionState: JupyterExecutionState
    get() = if (idleStatuses.contains(messageContent["event"].asText())) JupyterExecutionState.IDLE else JupyterExecutionState.BUSY

  companion object {
    private val idleStatuses = setOf("terminated", "exited")
  }
}
