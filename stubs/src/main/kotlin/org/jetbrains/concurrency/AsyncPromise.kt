// Stand-in for the host IDE's API: holds only what this project calls.
package org.jetbrains.concurrency

import java.util.concurrent.CompletableFuture

/** A result that comes later: set once, as a value or as an error. */
class AsyncPromise<T> : CompletableFuture<T>() {
  fun setResult(result: T?) {
    @Suppress("UNCHECKED_CAST")
    complete(result as T)
  }

  fun setError(error: String) {
    completeExceptionally(RuntimeException(error))
  }
}
