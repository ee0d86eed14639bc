// Stand-in for the host IDE's API: holds only what this project calls.
package org.jetbrains.concurrency

import java.util.concurrent.CompletableFuture

/** A result that comes later: set once, as a value or as an error. */
class AsyncPromise<T> : CompletableFuture<T>() {
  fun setResult(result: T?) {
    @Suppress("UNCHECKED_CAST")
    complete(result as T)
  }

  /** Calls [handler] once the promise is done, with its value (null after an error). */
  fun onProcessed(handler: (T?) -> Unit): AsyncPromise<T> = apply { whenComplete { value, _ -> handler(value) } }

  fun setError(error: String) {
    completeExceptionally(RuntimeException(error))
  }
}
