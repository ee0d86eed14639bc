// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.progress.util

import com.intellij.openapi.progress.ProgressIndicator
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

object ProgressIndicatorUtils {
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
