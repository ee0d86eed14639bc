package org.jetbrains.plugins.notebooks.jupyter.connections.execution.core

import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterCommMessage
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterExecutionState
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessageId

/** One kernel of a server, spoken to over its websocket: code to run, comms, control requests. */
interface JupyterKernelClient {
  /** The state of the last status message, null before the first one. */
  val executionState: JupyterExecutionState?

  /** Sends [code] in an `execute_request`; the replies and outputs to it go to [executionCallbacks]. */
  fun execute(
    code: String,
    sessionId: JupyterNotebookSessionId,
    onMessageCreated: (JupyterMessageId) -> Unit,
    executionCallbacks: List<JupyterExecutionCallback>,
    silent: Boolean,
  )

  /** Opens a comm of [targetName]; its messages go to [handler]. Returns the comm id. */
  fun openComm(targetName: String, handler: (JupyterCommMessage) -> Unit): String

  /**
   * [callback] may be null, in which case the message goes out with no callback for what answers
   * it.
   */
  fun sendMessage(message: JupyterMessage, callback: JupyterExecutionCallback?)

  fun interrupt()

  fun restart()

  fun deleteSession()
}
