/*
 * Opens ZMQ client sockets from the kernel params and hands them, with the session id and message
 * callback, to the shared base client. Closing the sockets, directly or through dispose, also
 * closes every poller left on the socket context whose worker thread is alive or unknown. Dispose
 * goes through the same path, so tearing down the Disposer tree does the same cleanup.
 */
package com.intellij.jupyter.execution.process

import com.intellij.jupyter.core.jupyter.connections.execution.core.JupyterNotebookSessionId
import com.intellij.jupyter.core.jupyter.connections.execution.message.JupyterMessage
import com.intellij.jupyter.execution.kernel.BaseJupyterKernelCommunicationClient
import com.intellij.jupyter.execution.kernel.closeSafely
import com.intellij.jupyter.execution.kernel.getPollersFromContext
import com.intellij.jupyter.execution.logging.DefaultKernelLoggerFactory
import com.intellij.jupyter.execution.logging.notebookLogger
import com.intellij.openapi.Disposable
import org.jetbrains.kotlinx.jupyter.protocol.startup.KernelJupyterParams
import org.jetbrains.kotlinx.jupyter.zmq.protocol.JupyterZmqClientSocketManager
import org.jetbrains.kotlinx.jupyter.zmq.protocol.JupyterZmqClientSockets

private class ZmqJupyterKernelCommunicationClient(
  sessionId: JupyterNotebookSessionId,
  jupyterParams: KernelJupyterParams,
  onMessageCallback: (JupyterMessage) -> Unit,
) : BaseJupyterKernelCommunicationClient<JupyterZmqClientSockets>(
  sessionId,
  onMessageCallback,
  JupyterZmqClientSocketManager(DefaultKernelLoggerFactory).open(jupyterParams),
  null
), Disposable {

  override fun dispose() {
    closeSockets()
  }

  override fun closeSockets() {
    // The base sockets close first; pollers are then looked up from the same context.
    super.closeSockets()

    val pollers = getPollersFromContext(sockets.context)

    pollers.forEach {
      // This is true when workerThread is null or alive, so the only pollers skipped are those
      // whose thread is known to have ended.
      if (it.workerThread?.isAlive != false) {
        notebookLogger().info("Undisposed ZMQ Poller $it detected, interrupting polling")
        it.closeSafely()
      }
    }
  }
}
