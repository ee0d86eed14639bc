// Stand-in for the host IDE's API: holds only what this project calls.
@file:JvmName("ActionsKt")
package com.intellij.openapi.application

/** Reads and writes run in place, on the caller's thread. */
fun <T> runReadAction(runnable: () -> T): T = runnable()

/**
 * Runs in place, without the host's write lock.
 */
fun <T> runWriteAction(runnable: () -> T): T = runnable()

/** Runs [runnable] later on the UI thread, as the stand-in application does. */
fun invokeLater(runnable: () -> Unit) = ApplicationManager.getApplication().invokeLater(Runnable(runnable))

fun invokeLater(modalityState: ModalityState?, action: () -> Unit) = ApplicationManager.getApplication().invokeLater(Runnable(action))

/** Runs [runnable] on the UI thread: in place there, else waiting for it. */
fun <T> invokeAndWaitIfNeeded(runnable: () -> T): T {
  var result: Result<T>? = null
  ApplicationManager.getApplication().invokeAndWait { result = runCatching(runnable) }
  return result!!.getOrThrow()
}
