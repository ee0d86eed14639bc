/*
 * Watches the shell channel for a cell's execute reply and stops the debug session once the reply
 * reports a finished status.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote

import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterExecutionCallbackAdapter
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessageChannel

internal class ExecuteCellReplyCallback(
  private val adapter: JupyterRemoteDebuggerAdapter
) : JupyterExecutionCallbackAdapter() {

  override val channel: JupyterMessageChannel = JupyterMessageChannel.SHELL

  override fun onExecuteReply(message: JupyterMessage) {
    val status = message.messageContent["status"].textValue()
    
    // A status other than ok, error or abort leaves the debug session running.
    if (status in listOf("ok", "error", "abort")) {
      if (JupyterRemoteDebugLog.LOG.isDebugEnabled) {
        JupyterRemoteDebugLog.LOG.debug("Cell execution finished.")
      }

      // Stopping here ends debugging for the cell whatever the outcome of its execution.
      adapter.debugProcess.session.stop()
    }
  }
}
