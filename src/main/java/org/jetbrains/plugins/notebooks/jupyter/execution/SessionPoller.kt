package org.jetbrains.plugins.notebooks.jupyter.execution

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.logger
import kotlinx.coroutines.channels.ClosedReceiveChannelException
import kotlinx.coroutines.launch
import org.jetbrains.plugins.notebooks.core.api.NotebookDisposable
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterServers
import kotlin.coroutines.CoroutineContext

private val LOG = logger<SessionPoller>()

/**
 * Polls the sessions of one server, at each tick of its ticker, and tells [JupyterRunningNotebookTracker.Listener.TOPIC]
 * of the notebook paths that started or stopped running since the last poll.
 */
internal class SessionPoller(
  private val coroutineContext: CoroutineContext,
  private val connectionParameters: JupyterConnectionParameters,
  delayMillis: () -> Long,
) {
  private val ticker = TickerChannel(coroutineContext, delayMillis)

  @Volatile
  private var started = false

  /** The paths of the running notebooks, relative to the server's root; null until the first poll. */
  @Volatile
  var sessions: Set<String>? = null
    private set

  /** Starts polling at the first call, then asks for a poll now. */
  @Synchronized
  fun startOrTick() {
    // Synchronized together with started, so two first calls cannot start two poll loops.
    if (!started) {
      started = true
      ticker.start()
      // A single loop takes the ticks in turn, so polls never overlap and only one poll at a time
      // writes sessions.
      NotebookDisposable.forApp.launch(coroutineContext) {
        try {
          while (true) {
            ticker.receiveChannel.receive()
            poll()
          }
        }
        catch (e: ClosedReceiveChannelException) {
          // stopped
        }
      }
    }
    else {
      // Later calls only ask for an extra tick, and the loop does the polling.
      NotebookDisposable.forApp.launch(coroutineContext) { ticker.tickNow() }
    }
  }

  fun stop() {
    ticker.receiveChannel.cancel()
  }

  private suspend fun poll() {
    val current = try {
      JupyterServers.getInstance().getServer(connectionParameters).client.listSessionsAsync().mapTo(HashSet()) { it.path }
    }
    catch (e: Exception) {
      // A failed read keeps the last known sessions and sends no events; the next tick tries
      // again.
      LOG.debug("Sessions of ${connectionParameters.location.uri} not read", e)
      return
    }
    // Before the first poll nothing came earlier, so every session found then counts as started.
    val previous = sessions.orEmpty()
    sessions = current
    val publisher = ApplicationManager.getApplication().messageBus.syncPublisher(JupyterRunningNotebookTracker.Listener.TOPIC)
    (current - previous).forEach { publisher.sessionStarted(connectionParameters, it) }
    (previous - current).forEach { publisher.sessionStopped(connectionParameters, it) }
  }
}
