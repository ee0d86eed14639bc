/*
 * Declares a callback with one handler per kind of Jupyter message (status, execute input and
 * reply, output updates, display data, clearing, input requests, inspect, completion, debug and
 * comm-info replies), plus the message channel it belongs to, a replaceable finalize action and
 * expire().
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution.core

import kotlin.Unit
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterInputRequestMessage
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessageChannel
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterStatusMessage

interface JupyterExecutionCallback {
  val channel: JupyterMessageChannel
  /**
   * Declared as var, so the finalize action can be reassigned after the callback exists.
   */
  var finalizeCallback: () -> Unit
  fun onStatus(message: JupyterStatusMessage)
  fun onExecuteInput(message: JupyterMessage)
  fun onUpdateOutput(message: JupyterMessage)
  fun onExecuteReply(message: JupyterMessage)
  fun onDisplayData(message: JupyterMessage)
  fun onClearOutput(message: JupyterMessage)
  /**
   * Input requests arrive as the typed JupyterInputRequestMessage, while most handlers take a
   * general JupyterMessage.
   */
  fun onInputRequest(message: JupyterInputRequestMessage)
  fun onInspectReply(message: JupyterMessage)
  fun onCompleteReply(message: JupyterMessage)
  fun onDebugRequest(message: JupyterMessage)
  fun onDebugEvent(message: JupyterMessage)
  fun onDebugReply(message: JupyterMessage)
  fun expire()
  fun onCommInfoReply(message: JupyterMessage)
}
