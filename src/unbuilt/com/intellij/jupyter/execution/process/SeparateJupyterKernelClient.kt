/*
 * Runs a Jupyter kernel as a separate process and ties one notebook session to it. start makes a
 * fresh kernel id, launches the process through KernelRunnableFactory with a termination listener
 * attached, and records the session data. createWebSocketClientForKernel then opens a session on
 * that process and keeps only the newest connection. kill marks the client as killed, sends a
 * shutdown request, closes the connection, kills the process and waits up to 15 seconds on a
 * shared CompletableDeferred that the listener or a TERMINATED state check completes. start must
 * run before createWebSocketClientForKernel, and a killed client refuses to start again.
 */
package com.intellij.jupyter.execution.process

import com.intellij.jupyter.core.executor.JupyterExecutionManager
import com.intellij.jupyter.core.executor.kernel.client.JupyterKernelClient
import com.intellij.jupyter.core.jupyter.connections.execution.JupyterKernelCommunicationClient
import com.intellij.jupyter.core.jupyter.connections.execution.core.IdGenerator
import com.intellij.jupyter.core.jupyter.connections.execution.core.JupyterKernelId
import com.intellij.jupyter.core.jupyter.connections.execution.core.JupyterNotebookSessionId
import com.intellij.jupyter.core.jupyter.connections.execution.message.JupyterMessage
import com.intellij.jupyter.core.jupyter.connections.execution.message.JupyterShutdownRequestMessageBuilder
import com.intellij.jupyter.core.jupyter.connections.session.JupyterSessionData
import com.intellij.jupyter.core.jupyter.connections.session.KernelStartupOptions
import com.intellij.jupyter.core.jupyter.connections.session.SessionStartupOptions
import com.intellij.jupyter.core.jupyter.connections.session.SessionStartupOptionsImpl
import com.intellij.jupyter.core.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.utils.launchBackground
import com.intellij.jupyter.core.jupyter.nbformat.JupyterKernelSpec
import com.intellij.jupyter.execution.kernel.JupyterKernelConnection
import com.intellij.jupyter.execution.kernel.KernelRunnableFactory
import com.intellij.jupyter.execution.kernel.KernelRunnableHandler
import com.intellij.jupyter.execution.kernel.KernelState
import com.intellij.jupyter.execution.listeners.KernelListener
import com.intellij.jupyter.execution.listeners.events.NotebookKernelEvent
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.openapi.util.io.NioPathUtil
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlin.time.Duration.Companion.seconds

abstract class SeparateJupyterKernelClient : JupyterKernelClient {
  /**
   * Set by kill and never reset; startup checks it to refuse or abort, and the termination
   * listener uses it to tell an expected exit from an unexpected one.
   */
  private val isKilled = AtomicBoolean(false)
  private var clientSocket: JupyterKernelConnection? = null
  protected var kernelsProcessHandler: KernelRunnableHandler? = null
  private var sessionsData: JupyterSessionData? = null

  /**
   * Completed by the listener or by completeTerminationIfKernelAlreadyTerminated; later complete
   * calls do nothing, so both paths may fire without conflict.
   */
  private val kernelTerminatedDeferred = CompletableDeferred<Unit>()

  override fun notifyKernelInfoReply(message: JupyterMessage) {
    kernelsProcessHandler?.onKernelInfoReply(message)
  }

  override suspend fun createWebSocketClientForKernel(
    onMessage: (JupyterMessage) -> Unit,
    onClose: (closeStatusCode: Int, closeReason: String, remote: Boolean) -> Unit
  ): JupyterKernelCommunicationClient? {
    // Both fields are set only by start, so calling this first throws.
    val sessionData = sessionsData ?: throw IllegalStateException("Session data is not set")
    val processHandler = kernelsProcessHandler ?: throw RuntimeException("Kernel is not started yet")

    // A null session ends the call without touching the current clientSocket.
    val connection = withContext(Dispatchers.IO) {
      processHandler.createSession(sessionData.sessionId.id, onMessage)
    } ?: return null

    // The previous connection is killed before it is replaced, so at most one stays open.
    clientSocket?.kill()
    clientSocket = connection
    return connection
  }

  suspend fun start(startupOptions: SessionStartupOptions): JupyterSessionData {
    if (isKilled.get()) {
      throw RuntimeException("Manager is disposed")
    }
    // Only SessionStartupOptionsImpl is accepted; any other implementation fails this cast with
    // ClassCastException.
    val kernelStartupOptions = KernelStartupOptions(startupOptions as SessionStartupOptionsImpl, JupyterKernelId(idGenerator.generate()))
    val kernelProcess = startKernelInternal(kernelStartupOptions)
    kernelsProcessHandler = kernelProcess
    // The session gets its own generated id, separate from the kernel id, and the notebook path is
    // stored in canonical form.
    val sessionData = JupyterSessionData(
      JupyterNotebookSessionId(idGenerator.generate()),
      kernelId = kernelStartupOptions.kernelId,
      notebookPath = NioPathUtil.toCanonicalPath(startupOptions.notebookPath)
    )
    sessionsData = sessionData
    return sessionData
  }


  /**
   * The shutdown goes out while the socket is still open; the process is killed in finally, so it
   * is still killed if closing the socket throws.
   */
  override suspend fun kill() {
    isKilled.set(true)
    sendShutdown()
    try {
      thisLogger().debug { "Kill socket client for kernel ${sessionsData?.sessionId}" }
      clientSocket?.kill()
      thisLogger().debug { "socket client is killed for kernel ${sessionsData?.sessionId}" }
    }
    finally {
      killProcess()
    }
  }

  private suspend fun killProcess() {
    thisLogger().debug { "Kill process for kernel ${sessionsData?.sessionId}" }
    kernelsProcessHandler?.kill()
    thisLogger().debug { "Process is killed for kernel ${sessionsData?.sessionId}" }

    // If the process is already TERMINATED, the deferred is completed here and no wait is needed.
    if (completeTerminationIfKernelAlreadyTerminated(kernelsProcessHandler))
      return

    kernelsProcessHandler?.let { kernelProcess ->
      thisLogger().debug { "Start wait for kernel process termination ${sessionsData?.sessionId}"  }

      var terminationReceived = false
      try {
        // A timeout is logged as an error with the current kernel state; any other exception ends
        // the wait without a log entry.
        withTimeout(15.seconds) {
          kernelTerminatedDeferred.await()
          terminationReceived = true
        }
      }
      catch (t: Throwable) {
        if (t is TimeoutCancellationException) {
          thisLogger().error("Timeout for kernel termination; kernelState=${kernelsProcessHandler?.kernelState}")
        }
      }
      if (terminationReceived) {
        thisLogger().debug { "Kernel termination received ${sessionsData?.sessionId}" }
      }
    }
  }

  private suspend fun startKernelInternal(kernelStartupOptions: KernelStartupOptions): KernelRunnableHandler {
    val kernelProcess =
      KernelRunnableFactory.startKernelProcess(kernelStartupOptions).also {
        // The field is set before the listener is added, because the listener ignores events whose
        // handler differs from this field.
        kernelsProcessHandler = it
        it.addBaseKernelListener(KernelTerminationHandler())
      }
    // Catches a process that exited before its listener was registered, since that event would
    // have been missed.
    if (completeTerminationIfKernelAlreadyTerminated(kernelProcess)) {
      throw IllegalStateException("Kernel terminated before startup completed")
    }
    // kill may have run while the process was starting; in that case the new process is killed
    // here instead of being kept.
    if (isKilled.get()) {
      kernelProcess.kill()
      throw RuntimeException("Manager is disposed")
    }
    return kernelProcess
  }

  private fun completeTerminationIfKernelAlreadyTerminated(kernelProcess: KernelRunnableHandler?): Boolean {
    // A null handler does not equal TERMINATED, so it returns false.
    if (kernelProcess?.kernelState != KernelState.TERMINATED) {
      return false
    }
    kernelTerminatedDeferred.complete(Unit)
    thisLogger().debug { "Kernel already terminated ${sessionsData?.sessionId}" }
    return true
  }

  private suspend fun sendShutdown() {
    // Without a connection no shutdown request is sent.
    val clientSession = clientSocket ?: return
    val shutdownMessage = JupyterShutdownRequestMessageBuilder(clientSession.sessionId).build()
    thisLogger().debug { "Start Send Shutdown for ${sessionsData}" }
    try {
      // The connection and message are passed to a block that runs on Dispatchers.IO; an
      // InterruptedException is dropped silently, while other failures are logged.
      withContext(Dispatchers.IO, SeparateJupyterKernelClientSendShutdownClosure3(clientSession, shutdownMessage))
      thisLogger().debug { "Send Shutdown finished for ${sessionsData}" }
    }
    catch (e: InterruptedException) { }
    catch (e: Throwable) {
      thisLogger().error("Cannot submit shutdown message", e)
    }
  }

  /**
   * Subclasses supply the spec of the kernel they run.
   */
  abstract fun getKernelSpec(): JupyterKernelSpec

  inner class KernelTerminationHandler : KernelListener {
    override fun kernelTerminated(event: NotebookKernelEvent) {
      // Ignore events from other kernels
      if (event.kernelsProcessHandler != kernelsProcessHandler) return

      thisLogger().debug { "Kernel process terminated for ${sessionsData?.sessionId}" }
      // Completed even during kill, so the wait in killProcess can end.
      kernelTerminatedDeferred.complete(Unit)
      if (isKilled.get()) {
        thisLogger().debug { "Kernel process already terminated for ${sessionsData?.sessionId}. Skipped" }
        return
      }

      thisLogger().debug { "Start kill session for ${sessionsData?.sessionId}." }
      val notebookFile = event.kernelsProcessHandler.notebookVirtualFile
      val project = event.kernelsProcessHandler.project
      // Goes on only while JupyterExecutionManager still holds a session for this project and
      // notebook file.
      if (!JupyterExecutionManager.hasSession(project, notebookFile)) {
        thisLogger().debug { "Session is not for ${sessionsData?.sessionId}. Skipped." }
        return
      }
      else {
        thisLogger().debug { "Invoke kill execution for ${sessionsData?.sessionId}. Skipped." }
      }

      // Hands the project and notebook file to launchBackground, so the work runs off the listener
      // call.
      launchBackground(SeparateJupyterKernelClientKernelTerminationHandlerKernelTerminatedClosure6(project, notebookFile))
    }
  }

  companion object {
    /**
     * Shared by all instances and used for both kernel ids and session ids.
     */
    protected val idGenerator = IdGenerator()
  }
}
