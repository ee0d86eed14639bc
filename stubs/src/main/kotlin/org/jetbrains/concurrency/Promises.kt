// Stand-in for the host IDE's API: holds only what this project calls.
@file:JvmName("Promises")

package org.jetbrains.concurrency

import kotlinx.coroutines.future.await as awaitCompletion

/** Waits, suspended, for the promise's result. */
suspend fun <T> AsyncPromise<T>.await(): T = awaitCompletion()

/** The future as a promise. */
fun <T> java.util.concurrent.CompletableFuture<T>.asPromise(): Promise<T> = object : Promise<T> {
  override fun blockingGet(timeout: Int, timeUnit: java.util.concurrent.TimeUnit): T? = get(timeout.toLong(), timeUnit)
}
