// Stand-in for the host IDE's API: holds only what this project calls.
@file:JvmName("Promises")

package org.jetbrains.concurrency

import kotlinx.coroutines.future.await as awaitCompletion

/** Waits, suspended, for the promise's result. */
suspend fun <T> AsyncPromise<T>.await(): T = awaitCompletion()
