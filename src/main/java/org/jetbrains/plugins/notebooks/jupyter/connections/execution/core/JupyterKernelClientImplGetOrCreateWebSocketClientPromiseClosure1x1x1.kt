/*
 * Binds one JupyterKernelClientImpl as a function of JupyterMessage, so each message given to
 * invoke goes straight to that client's processWebSocketRawMessage.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution.core

import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage

/**
 * Bound reference to [JupyterKernelClientImpl.processWebSocketRawMessage].
 */
internal class JupyterKernelClientImplGetOrCreateWebSocketClientPromiseClosure1x1x1(private val receiver: JupyterKernelClientImpl) : (JupyterMessage) -> Unit {
  override fun invoke(message: JupyterMessage) {
    receiver.processWebSocketRawMessage(message)
  }
}
