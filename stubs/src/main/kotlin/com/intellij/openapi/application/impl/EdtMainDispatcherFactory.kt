// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.application.impl

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.Runnable
import kotlinx.coroutines.internal.MainDispatcherFactory
import kotlin.coroutines.CoroutineContext

/** The host's `Dispatchers.Main` (and `Dispatchers.EDT`): work runs later, in order, on Swing's event thread. */
@OptIn(InternalCoroutinesApi::class)
class EdtMainDispatcherFactory : MainDispatcherFactory {
  override val loadPriority: Int get() = Int.MAX_VALUE

  override fun createDispatcher(allFactories: List<MainDispatcherFactory>): MainCoroutineDispatcher = Edt(false)

  /** The immediate one goes on in place when it is already on the event thread. */
  private class Edt(private val isImmediate: Boolean) : MainCoroutineDispatcher() {
    override val immediate: MainCoroutineDispatcher get() = if (isImmediate) this else Edt(true)

    override fun isDispatchNeeded(context: CoroutineContext): Boolean = !isImmediate || !java.awt.EventQueue.isDispatchThread()

    override fun dispatch(context: CoroutineContext, block: Runnable) = java.awt.EventQueue.invokeLater(block)
  }
}
