/*
 * Forwards the close of a kernel websocket to the execution manager, whose message tracker is then
 * asked to clear the messages recorded for that session id.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution

import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterKernelClientListener
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterNotebookSessionId

class JupyterCellExecutionManagerClosure(val manager: JupyterCellExecutionManager): JupyterKernelClientListener {
  override fun onWebSocketClosed(sessionId: JupyterNotebookSessionId) {
    manager.messageTracker.clearSessionIdMessages(sessionId)
  }
}
