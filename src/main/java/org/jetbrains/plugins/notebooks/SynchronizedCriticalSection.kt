package org.jetbrains.plugins.notebooks

/** Guards [state]: each call runs its block on the state under one lock, so the blocks never overlap. */
class SynchronizedCriticalSection<T>(private val state: T) {
  operator fun <R> invoke(block: T.() -> R): R = synchronized(this) { state.block() }
}
