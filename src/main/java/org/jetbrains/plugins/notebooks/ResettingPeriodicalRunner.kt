package org.jetbrains.plugins.notebooks

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Runs [block] on demand and, once a ticker period is set, again after each period; a call on demand
 * restarts the period. Runs never overlap.
 */
class ResettingPeriodicalRunner<T> private constructor(val scope: CoroutineScope, private val block: suspend () -> T) {
  private val mutex = Mutex()

  @Volatile
  private var tickerPeriodMs = 0L

  private var ticker: Job? = null

  suspend operator fun invoke(): T {
    val result = mutex.withLock { block() }
    restartTicker()
    return result
  }

  fun setTickerPeriodMs(periodMs: Long) {
    tickerPeriodMs = periodMs
    restartTicker()
  }

  @Synchronized
  private fun restartTicker() {
    ticker?.cancel()
    val period = tickerPeriodMs
    ticker = if (period <= 0) null
    else scope.launch {
      while (true) {
        delay(period)
        mutex.withLock { block() }
      }
    }
  }

  companion object {
    fun <T> create(scope: CoroutineScope, block: suspend () -> T): ResettingPeriodicalRunner<T> = ResettingPeriodicalRunner(scope, block)
  }
}
