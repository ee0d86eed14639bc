// Stand-in for the host IDE's API: holds only what this project calls.
@file:JvmName("ActionsKt")
package com.intellij.openapi.application

/** Reads run in place: the start has one thread. */
fun <T> runReadAction(runnable: () -> T): T = runnable()

fun <T> runWriteAction(runnable: () -> T): T = runnable()
