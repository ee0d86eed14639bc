// Stand-in for the host IDE's API: holds only what this project calls.
package org.jetbrains.concurrency

import java.util.concurrent.CompletableFuture

/** A result that comes later: set once, by [setResult] or [setError]. */
class AsyncPromise<T> {
  internal val future = CompletableFuture<T>()

  fun setResult(result: T) {
    future.complete(result)
  }

  fun setError(error: Throwable) {
    future.completeExceptionally(error)
  }
}
