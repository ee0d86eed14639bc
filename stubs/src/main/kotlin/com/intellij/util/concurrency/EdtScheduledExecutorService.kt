// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util.concurrency

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/** Runs tasks on the UI thread after a delay: a daemon thread of its own waits, then posts them. */
class EdtScheduledExecutorService private constructor() {
  private val executor = Executors.newSingleThreadScheduledExecutor { Thread(it, "EDT scheduler").apply { isDaemon = true } }

  fun schedule(command: Runnable, delay: Long, unit: TimeUnit): ScheduledFuture<*> = executor.schedule({ java.awt.EventQueue.invokeLater(command) }, delay, unit)

  companion object {
    private val service by lazy { EdtScheduledExecutorService() }

    @JvmStatic
    fun getInstance(): EdtScheduledExecutorService = service
  }
}
