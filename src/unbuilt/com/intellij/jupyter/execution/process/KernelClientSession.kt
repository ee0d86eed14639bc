/*
 * Wraps a communication client made by the supplied factory and passes kill requests and outgoing
 * messages to it. Outgoing messages are dropped when the filter rejects them. Incoming messages go
 * from that client straight to the callback, so the filter never sees them.
 */
package com.intellij.jupyter.execution.process

import com.intellij.jupyter.core.jupyter.connections.execution.JupyterKernelCommunicationClient
import com.intellij.jupyter.core.jupyter.connections.execution.core.JupyterNotebookSessionId
import com.intellij.jupyter.core.jupyter.connections.execution.message.JupyterMessage
import com.intellij.jupyter.execution.kernel.JupyterKernelConnection
import com.intellij.jupyter.execution.kernel.JupyterMessageFilter
import org.jetbrains.kotlinx.jupyter.protocol.startup.KernelJupyterParams

internal open class KernelClientSession(
  override val sessionId: JupyterNotebookSessionId,
  jupyterParams: KernelJupyterParams,
  onMessageCallback: (JupyterMessage) -> Unit,
  private val outgoingMessagesFilter: JupyterMessageFilter,
  communicationClientFactory: (JupyterNotebookSessionId, KernelJupyterParams, (JupyterMessage) -> Unit) -> JupyterKernelCommunicationClient,
) : JupyterKernelCommunicationClient,
    JupyterKernelConnection {
  override suspend fun send(content: JupyterMessage) {
    // A rejected message is dropped silently, with no error or callback.
    if (!outgoingMessagesFilter.accepts(content))
      return
    this.communicationClient.send(content)
  }

  override suspend fun kill(): Unit = communicationClient.kill()

  /**
   * The factory runs once, during construction, with the same session id, params and callback this
   * session received.
   */
  private val communicationClient = communicationClientFactory(sessionId, jupyterParams, onMessageCallback)
}
