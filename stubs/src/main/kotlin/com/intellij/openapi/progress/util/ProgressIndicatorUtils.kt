// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.progress.util

/** Helpers of cancellable work. */
object ProgressIndicatorUtils {
  /** The result of [computation], or null when it runs longer than [timeout] ms. */
  @JvmStatic
  fun <T> withTimeout(timeout: Long, computation: () -> T): T? {
    val task = java.util.concurrent.CompletableFuture.supplyAsync(computation)
    return try {
      task.get(timeout, java.util.concurrent.TimeUnit.MILLISECONDS)
    }
    catch (e: java.util.concurrent.TimeoutException) {
      task.cancel(true)
      null
    }
  }
}
