// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.application.impl

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.Runnable
import kotlinx.coroutines.internal.MainDispatcherFactory
import kotlin.coroutines.CoroutineContext

/**
 * The host's `Dispatchers.Main`, the UI thread: the start has no separate UI thread, so work continues on the
 * caller's thread (as `Dispatchers.EDT` does).
 */
@OptIn(InternalCoroutinesApi::class)
class EdtMainDispatcherFactory : MainDispatcherFactory {
  override val loadPriority: Int get() = Int.MAX_VALUE

  override fun createDispatcher(allFactories: List<MainDispatcherFactory>): MainCoroutineDispatcher = object : MainCoroutineDispatcher() {
    override val immediate: MainCoroutineDispatcher get() = this

    override fun isDispatchNeeded(context: CoroutineContext): Boolean = false

    override fun dispatch(context: CoroutineContext, block: Runnable) = block.run()
  }
}
