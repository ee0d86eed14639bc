// Stand-in for the host IDE's API: holds only what this project calls.
package org.jetbrains.concurrency

import java.util.concurrent.TimeUnit

/** A result that comes later. */
interface Promise<T> {
  fun blockingGet(timeout: Int, timeUnit: TimeUnit): T?
}
