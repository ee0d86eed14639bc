// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.application.impl

import com.intellij.openapi.application.AppUIExecutor
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

/** A coroutine context that runs on the executor's thread: here, in place. */
fun AppUIExecutor.coroutineDispatchingContext(): CoroutineContext = Dispatchers.Unconfined
