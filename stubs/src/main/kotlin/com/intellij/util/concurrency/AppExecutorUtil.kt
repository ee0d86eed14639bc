// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util.concurrency

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ThreadFactory

/** The application's thread pools, of daemon threads. */
object AppExecutorUtil {
  private fun daemons(name: String) = ThreadFactory { r -> Thread(r, name).apply { isDaemon = true } }

  private val pool: ExecutorService = Executors.newCachedThreadPool(daemons("ApplicationPool"))
  private val scheduler: ScheduledExecutorService = Executors.newScheduledThreadPool(1, daemons("AppScheduledExecutor"))

  @JvmStatic
  fun getAppExecutorService(): ExecutorService = pool

  @JvmStatic
  fun getAppScheduledExecutorService(): ScheduledExecutorService = scheduler

  /** Runs at most [maxThreads] tasks at once, in their order. */
  @JvmStatic
  fun createBoundedApplicationPoolExecutor(name: String, maxThreads: Int): ExecutorService =
    Executors.newFixedThreadPool(maxThreads, daemons(name))

  /** Runs at most [maxThreads] tasks of [backendExecutor] at once, in their order. */
  @JvmStatic
  fun createBoundedApplicationPoolExecutor(name: String, backendExecutor: java.util.concurrent.Executor, maxThreads: Int,
                                           parentDisposable: com.intellij.openapi.Disposable): ExecutorService =
    createBoundedApplicationPoolExecutor(name, maxThreads)

  @JvmStatic
  fun createBoundedScheduledExecutorService(name: String, maxThreads: Int): ScheduledExecutorService =
    Executors.newScheduledThreadPool(maxThreads, daemons(name))
}
