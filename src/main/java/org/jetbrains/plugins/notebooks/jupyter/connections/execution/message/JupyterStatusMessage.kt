/*
 * Wraps a message, delegating every member to it, and adds its execution state.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution.message

class JupyterStatusMessage(jupyterMessage: JupyterMessage) : JupyterMessage by jupyterMessage {
  /**
   * Reads execution_state from the content again on every access.
   */
  val executionState
    get() = JupyterExecutionState.byValue(messageContent["execution_state"].asText())
}
