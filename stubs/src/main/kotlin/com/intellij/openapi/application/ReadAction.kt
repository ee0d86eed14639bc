// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.application

/** Reads under the read lock: here, in place. */
suspend fun <T> readAction(action: () -> T): T = action()

/**
 * Runs in place, on any thread.
 */
fun runInEdt(modalityState: ModalityState? = null, runnable: () -> Unit) = runnable()
