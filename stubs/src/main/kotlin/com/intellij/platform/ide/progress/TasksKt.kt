// Stand-in for the host IDE's API: holds only what this project calls.
@file:JvmName("TasksKt")
package com.intellij.platform.ide.progress

import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/** Runs the action with a progress indicator in the status bar: here it prints the title and runs. */
suspend fun <T> withBackgroundProgress(project: Project, title: String, cancellable: Boolean, action: suspend CoroutineScope.() -> T): T {
  println("progress: $title")
  return coroutineScope(action)
}
