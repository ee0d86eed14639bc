/*
 * Gates messages through an inner buffer whose sink provider returns null while a reopen task is
 * pending and the downstream buffer otherwise, with the pending task guarded by one lock.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi

import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import org.jetbrains.plugins.notebooks.jupyter.messages.JupyterMessageBuffer
import org.jetbrains.plugins.notebooks.jupyter.messages.MessageSink

/**
 * Holds messages back in a buffer for [timeoutMillis] after [closeValve] is called,
 * then releases the buffered messages to the sink.
 */
internal class JupyterSocketValve<T>(private val service: ScheduledExecutorService, private val sinkProvider: () -> JupyterMessageBuffer<T>) : MessageSink<T> {
  private companion object {
    const val timeoutMillis: Long = 1500
  }

  private val lock: Any = Any()

  private val buffer: JupyterMessageBuffer<T> = JupyterMessageBuffer { synchronized(lock) { if (future == null) sinkProvider() else null } }
  private var future: ScheduledFuture<*>? = null

  /**
   * Calling it again before the reopen runs cancels the pending task and starts a fresh 1500 ms
   * wait, so the hold lasts from the latest call.
   */
  fun closeValve() {
    synchronized(lock) {
      future?.let {
        it.cancel(false)
        future = null
      }
      future = service.schedule(Runnable { openValve() }, timeoutMillis, TimeUnit.MILLISECONDS)
    }
  }

  private fun openValve() {
    synchronized(lock) {
      // The future is cleared first so the provider above yields the downstream buffer when the
      // purge asks for it.
      future = null
      buffer.purgeIfPossible()
    }
  }

  override fun sendMessageToSink(message: T) {
    buffer.sendMessageToSink(message)
  }
}
