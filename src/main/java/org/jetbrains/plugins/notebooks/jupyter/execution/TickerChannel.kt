/*
 * Emits Unit ticks on a conflated channel at an interval re-read from delayMillis on every pass,
 * and lets callers force an immediate tick that restarts the interval. start launches the timing
 * loop under NotebookDisposable.forApp with the given context. The loop and tickNow share
 * lastTickMillis to schedule the next tick. Consumers read receiveChannel; the loop stops once
 * sending reports the channel closed.
 */
package org.jetbrains.plugins.notebooks.jupyter.execution

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.plugins.notebooks.core.api.NotebookDisposable
import kotlin.coroutines.CoroutineContext

class TickerChannel(
  private val coroutineContext: CoroutineContext,
  private val delayMillis: () -> Long,
) {
  /**
   * Conflated: ticks nobody has received yet merge into one pending value.
   */
  private val channel = Channel<Unit>(Channel.CONFLATED)

  val receiveChannel: ReceiveChannel<Unit>
    get() = channel

  @Volatile
  private var lastTickMillis: Long = -delayMillis()

  suspend fun tickNow() {
    // Milliseconds from the monotonic nanoTime clock, so wall-clock changes do not shift the
    // schedule.
    lastTickMillis = System.nanoTime() / 1000000
    channel.send(Unit)
  }

  fun start() {
    @Suppress("DeferredResultUnused", "UnusedDeferred")
    NotebookDisposable.forApp.launch(coroutineContext) {
      while (true) {
        // Example: last tick 1000, delay 500, now 1200 gives a 300 ms wait; a changed delayMillis
        // applies on the next pass.
        val currentDelay = lastTickMillis + delayMillis() - System.nanoTime() / 1000000
        if (currentDelay > 0) {
          delay(currentDelay) // wait until we have to tick again
        }
        else {
          try {
            tickNow()
          }
          catch (e: ClosedSendChannelException) {
            break // the channel has been closed
          }
        }
      }
    }
  }
}
