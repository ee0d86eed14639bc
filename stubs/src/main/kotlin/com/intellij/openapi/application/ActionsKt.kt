// Stand-in for the host IDE's API: holds only what this project calls.
@file:JvmName("ActionsKt")
package com.intellij.openapi.application

/** Reads run in place: the start has one thread. */
fun <T> runReadAction(runnable: () -> T): T = runnable()

fun <T> runWriteAction(runnable: () -> T): T = runnable()

/** Runs [runnable] on the UI thread: here in place, as the stand-in application does. */
fun invokeLater(runnable: () -> Unit) = ApplicationManager.getApplication().invokeLater(Runnable(runnable))

fun invokeLater(modalityState: ModalityState?, action: () -> Unit) = ApplicationManager.getApplication().invokeLater(Runnable(action))

/** The start has one thread, which stands for the UI thread: the action runs in place. */
fun <T> invokeAndWaitIfNeeded(runnable: () -> T): T = runnable()
