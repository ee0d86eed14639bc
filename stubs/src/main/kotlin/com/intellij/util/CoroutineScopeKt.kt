// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/** A scope whose job is a child of this scope's job: cancelled with it, and (by default) not cancelled by its children's failures. */
fun CoroutineScope.childScope(context: CoroutineContext = EmptyCoroutineContext, supervisor: Boolean = true): CoroutineScope {
  val parent = coroutineContext[Job]
  return CoroutineScope(coroutineContext + context + if (supervisor) SupervisorJob(parent) else Job(parent))
}
