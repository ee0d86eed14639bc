// Stand-in for the host IDE's API: holds only what this project calls.
package org.jetbrains.concurrency

import java.util.concurrent.TimeUnit

/** A result that comes later. */
interface Promise<T> {
  fun blockingGet(timeout: Int, timeUnit: TimeUnit): T?

  /** Calls [handler] with the result once it is there (here: waits for it). */
  @Suppress("UNCHECKED_CAST")
  fun onSuccess(handler: java.util.function.Consumer<in T>): Promise<T> = apply { handler.accept(blockingGet(Int.MAX_VALUE, TimeUnit.MILLISECONDS) as T) }
}
