package org.jetbrains.plugins.notebooks

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Runs [body] in [scope] on each call and, from the first call on, again whenever a period has passed since the last
 * run began: a call starts the period anew. A call that comes while a run is going on waits for that run's result.
 */
class ResettingPeriodicalRunner<T> private constructor(val scope: CoroutineScope, private val body: suspend () -> T) {
  @Volatile
  private var periodMs = DEFAULT_PERIOD_MS

  @Volatile
  private var lastStartMs = 0L
  private var running: Deferred<T>? = null
  private var ticker: Job? = null

  suspend operator fun invoke(): T {
    val run = synchronized(this) {
      // A run that is still active is joined instead of starting a second one. A finished or
      // failed run is replaced.
      running?.takeIf { it.isActive } ?: scope.async { body() }.also {
        running = it
        lastStartMs = System.currentTimeMillis()
        // The ticker is started once, on the first call, and lasts as long as scope does.
        if (ticker == null) ticker = scope.launch { tick() }
      }
    }
    return run.await()
  }

  fun setTickerPeriodMs(ms: Long) {
    periodMs = ms
  }

  private suspend fun tick() {
    while (true) {
      // Example: a run began at 10_000 ms and the period is 30_000 ms. At 25_000 ms, wait is
      // 15_000, slept off one second at a time.
      val wait = lastStartMs + periodMs - System.currentTimeMillis()
      if (wait > 0) {
        // Waits at most a second at a time, so a shorter period set meanwhile applies soon.
        delay(minOf(wait, 1000))
        continue
      }
      try {
        // Goes through invoke, so a tick resets lastStartMs and joins any run a caller already
        // started.
        invoke()
      }
      catch (e: CancellationException) {
        // Cancellation of scope must end the loop, so it is rethrown and not swallowed.
        throw e
      }
      catch (e: Exception) {
        // A failed run is tried again after the next period.
      }
    }
  }

  companion object {
    const val DEFAULT_PERIOD_MS: Long = 30_000

    fun <T> create(scope: CoroutineScope, body: suspend () -> T): ResettingPeriodicalRunner<T> = ResettingPeriodicalRunner(scope, body)
  }
}
