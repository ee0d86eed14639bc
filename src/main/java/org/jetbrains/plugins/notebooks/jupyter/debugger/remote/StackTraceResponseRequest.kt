package org.jetbrains.plugins.notebooks.jupyter.debugger.remote

import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage

/**
 * Sends a 'stackTrace' request for the given thread and returns the response message.
 */
internal class StackTraceResponseRequest(
  private val adapter: JupyterRemoteDebuggerAdapter,
  private val threadId: Int
) {

  /**
   * The sequence number is read from the adapter at each call, not stored here.
   */
  suspend operator fun invoke(): JupyterMessage = adapter.notebookSession.stackTrace(adapter.seq, threadId)
}
