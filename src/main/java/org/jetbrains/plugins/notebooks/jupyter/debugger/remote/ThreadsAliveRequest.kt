package org.jetbrains.plugins.notebooks.jupyter.debugger.remote

import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage

/**
 * Sends a request for the alive threads and returns the response message.
 */
internal class ThreadsAliveRequest(
  private val adapter: JupyterRemoteDebuggerAdapter
) {

  /**
   * The sequence number is read from the adapter at each call, not stored here.
   */
  suspend operator fun invoke(): JupyterMessage = adapter.notebookSession.threadsAlive(adapter.seq)
}
