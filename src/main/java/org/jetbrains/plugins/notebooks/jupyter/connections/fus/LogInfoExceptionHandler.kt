/*
 * Coroutine exception handler installed when the auth listener launches its coroutine. It logs
 * each exception it receives at info level, together with the coroutine context.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.fus

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal object LogInfoExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
  override fun handleException(context: CoroutineContext, exception: Throwable) = LOG.info(
    "Got an error during collecting stats about Jupyter connections, context = $context",
    exception
  )
}
