package org.jetbrains.plugins.notebooks.jupyter.connections.execution

import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterKernelClientListener

/**
 * Closing a session's socket drops every message tracked under that session id.
 */
class JupyterCellExecutionListener(val manager: JupyterCellExecutionManager): JupyterKernelClientListener {
  override fun onWebSocketClosed(sessionId: String) {
    manager.messageTracker.clearSessionIdMessages(sessionId)
  }
}
