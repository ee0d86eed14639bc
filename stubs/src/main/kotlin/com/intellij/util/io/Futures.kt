// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util.io

import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.future.await as awaitFuture

/** Suspends until the future completes and gives its value (or throws its failure). */
suspend fun <T> CompletableFuture<T>.await(): T = awaitFuture()
