// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util.concurrency

import com.intellij.openapi.Disposable
import org.jetbrains.concurrency.CancellablePromise
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** Runs tasks one after another on its own background thread. */
class Invoker private constructor(private val name: String) {
  private val executor = Executors.newSingleThreadExecutor { Thread(it, name).apply { isDaemon = true } }

  fun <T> compute(task: () -> T): CancellablePromise<T> {
    val future = CompletableFuture.supplyAsync(task, executor)
    return object : CancellablePromise<T>, java.util.concurrent.Future<T> by future {
      override fun blockingGet(timeout: Int, timeUnit: TimeUnit): T? = future.get(timeout.toLong(), timeUnit)
    }
  }

  companion object {
    /**
     * Ignores parent, which in the platform disposes the invoker.
     */
    @JvmStatic
    fun forBackgroundThreadWithoutReadAction(parent: Disposable): Invoker = Invoker("Invoker.Background")
  }
}
