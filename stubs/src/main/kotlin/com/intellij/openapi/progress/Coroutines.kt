// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.progress

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.coroutineContext

/** Runs [action] in a coroutine and waits for it. */
fun <T> runBlockingCancellable(action: suspend CoroutineScope.() -> T): T = runBlocking { action() }

/** Runs blocking code from a coroutine. */
suspend fun <T> blockingContext(action: () -> T): T = action()

suspend fun checkCancelled() {
  coroutineContext.ensureActive()
}
