/*
 * Gives callbacks a base to extend, since every handler here is a no-op and a subclass overrides
 * only the message kinds it cares about. Because the channel is ANY, a callback built on it takes
 * messages of every channel unless the subclass narrows it.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution.core

import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterInputRequestMessage
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessageChannel
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterStatusMessage

/** A callback that takes the messages of every channel and ignores each kind until a subclass overrides it. */
abstract class JupyterExecutionCallbackAdapter : JupyterExecutionCallback {
  /**
   * The getter is evaluated on each read, so a subclass that wants one channel, for example IOPUB,
   * overrides this property.
   */
  override val channel: JupyterMessageChannel get() = JupyterMessageChannel.ANY
  /**
   * Starts as an empty lambda, so invoking it before the owner assigns one does nothing. It is a
   * var so the owner can replace it.
   */
  override var finalizeCallback: () -> Unit = {}
  override fun onStatus(message: JupyterStatusMessage) {}
  override fun onExecuteInput(message: JupyterMessage) {}
  override fun onUpdateOutput(message: JupyterMessage) {}
  override fun onExecuteReply(message: JupyterMessage) {}
  override fun onDisplayData(message: JupyterMessage) {}
  override fun onClearOutput(message: JupyterMessage) {}
  override fun onInputRequest(message: JupyterInputRequestMessage) {}
  override fun onInspectReply(message: JupyterMessage) {}
  override fun onCompleteReply(message: JupyterMessage) {}
  override fun onDebugRequest(message: JupyterMessage) {}
  override fun onDebugEvent(message: JupyterMessage) {}
  override fun onDebugReply(message: JupyterMessage) {}
  /**
   * Expiry does nothing here either, so a subclass that holds state must override it to release
   * that state.
   */
  override fun expire() {}
  override fun onCommInfoReply(message: JupyterMessage) {}
}
