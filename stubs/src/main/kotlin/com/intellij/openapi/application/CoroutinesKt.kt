// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.application

import com.intellij.openapi.project.Project

/** Runs [action] when indexes are ready; the stand-in has none to wait for. */
suspend fun <T> smartReadAction(project: Project, action: () -> T): T = action()

/** The UI thread's dispatcher: Swing's event thread, as `Dispatchers.Main`. */
val kotlinx.coroutines.Dispatchers.EDT: kotlin.coroutines.CoroutineContext
  get() = kotlinx.coroutines.Dispatchers.Main

/** A modality state as a coroutine context element; the start shows no modal windows, so it adds nothing. */
fun ModalityState.asContextElement(): kotlin.coroutines.CoroutineContext = kotlin.coroutines.EmptyCoroutineContext

/** Runs [action] as a write action: on the UI thread, as the host's write actions do. */
suspend fun <T> writeAction(action: () -> T): T = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.EDT) { action() }
