/*
 * Builds one notebook session. Construction fetches the kernel spec through the server's client,
 * then creates a JupyterKernelClientImpl and passes the session itself in as the front-end API.
 * Outgoing messages go through that kernel client, either directly or queued on a single-thread
 * executor. sendMessageToSink hands messages to a buffer built from frontEndProducer. The executor
 * is shut down when execute finds the kernel terminated or when the session is deleted. From then
 * on, pooled sends are dropped.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution.core

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.concurrency.AppExecutorUtil
import java.util.concurrent.ExecutorService
import java.util.concurrent.RejectedExecutionException
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterKernelTerminatedException
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessageId
import org.jetbrains.plugins.notebooks.jupyter.messages.JupyterKernelToFrontEndApi
import org.jetbrains.plugins.notebooks.jupyter.messages.JupyterMessageBuffer
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterKernelSpec

/**
 * Creates and stores current execution context:
 *  - Kernel Spec
 *  - Kernel client
 *  - Links to open jupyter editor instance (if any)
 */
class JupyterNotebookSessionImpl(
  override val project: Project,
  override val virtualFile: VirtualFile?,
  override val jupyterServer: JupyterServer,
  override val kernelName: String,
  private val kernelId: JupyterKernelId,
  override val sessionId: JupyterNotebookSessionId,
  override val pathFromRoot: String,
  frontEndProducer: () -> JupyterKernelToFrontEndApi?,
) : JupyterNotebookSession, JupyterKernelToFrontEndApi {

  /**
   * Runs at most one task at a time, so pooled sends run in the order they were queued.
   */
  val executor: ExecutorService = AppExecutorUtil.createBoundedApplicationPoolExecutor("Jupyter", 1)
  private val frontEndMessageBuffer = JupyterMessageBuffer<JupyterMessage>(frontEndProducer)
  /**
   * Field order matters here: initializers run top to bottom, so kernelSpec must be fetched before
   * kernelClient is built from it.
   */
  override val kernelSpec = jupyterServer.client.getKernelSpec(kernelName)

  override val kernelClient = JupyterKernelClientImpl(project, kernelSpec, jupyterServer, kernelId, sessionId, this)

  @Throws(JupyterKernelTerminatedException::class)
  override fun execute(
    code: String,
    onMessageCreated: (JupyterMessageId) -> Unit,
    callbacks: List<JupyterExecutionCallback>,
    silent: Boolean,
  ) {
    try {
      kernelClient.execute(code, sessionId, onMessageCreated, callbacks, silent)
    }
    catch (err: JupyterKernelTerminatedException) {
      // Stops further pooled sends to a dead kernel. The original exception is then rethrown to
      // the caller unchanged.
      try {
        executor.shutdown()
      }
      catch (e: IllegalStateException) {
        // ignored
      }
      throw err
    }
  }

  @Deprecated("Should be encapsulated")
  override fun sendMessage(message: JupyterMessage, callback: JupyterExecutionCallback?) {
    kernelClient.sendMessage(message, callback)
  }

  override fun deleteSession() {
    kernelClient.deleteSession()
    try {
      executor.shutdown()
    }
    catch (e: IllegalStateException) {
      // ignored
    }
  }

  override fun purgeFrontEndMessageBuffer() {
    frontEndMessageBuffer.purgeIfPossible()
  }

  override fun sendMessageToSink(message: JupyterMessage) {
    frontEndMessageBuffer.sendMessageToSink(message)
  }

  override fun sendMessageOnPooledThread(message: JupyterMessage, callback: JupyterExecutionCallback?) {
    // Skips the submission once shut down. A shutdown that races past this check still ends in
    // RejectedExecutionException, which is only logged.
    if (!executor.isShutdown) {
      try {
        executor.execute { sendMessage(message, callback) }
      }
      catch (ex: RejectedExecutionException) {
        Logger.getInstance(JupyterNotebookSession::class.java).warn(ex)
      }
    }
  }

  override fun toString(): String {
    return "Session ${sessionId.id}, kernel: $kernelName"
  }
}
