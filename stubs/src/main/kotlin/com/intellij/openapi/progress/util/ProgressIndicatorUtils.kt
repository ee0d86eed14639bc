// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.progress.util

import com.intellij.openapi.progress.ProgressIndicator
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/** Helpers of cancellable work. */
object ProgressIndicatorUtils {
  /** The result of [computation], or null when it runs longer than [timeout] ms. */
  @JvmStatic
  fun <T> withTimeout(timeout: Long, computation: () -> T): T? {
    // Runs on the common pool; IntelliJ's runs on the calling thread.
    val task = java.util.concurrent.CompletableFuture.supplyAsync(computation)
    return try {
      task.get(timeout, java.util.concurrent.TimeUnit.MILLISECONDS)
    }
    catch (e: java.util.concurrent.TimeoutException) {
      task.cancel(true)
      null
    }
  }

  /** Waits for the future, checking the indicator for cancellation now and then. */
  @JvmStatic
  fun <T> awaitWithCheckCanceled(future: CompletableFuture<T>, indicator: ProgressIndicator?): T {
    while (true) {
      indicator?.checkCanceled()
      try {
        return future.get(10, TimeUnit.MILLISECONDS)
      }
      catch (e: TimeoutException) {
      }
      catch (e: java.util.concurrent.ExecutionException) {
        throw e.cause ?: e
      }
    }
  }
}
