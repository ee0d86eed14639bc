package org.jetbrains.plugins.notebooks

/** Guards [state]: each call runs its block on the state under one lock, so the blocks never overlap. */
class SynchronizedCriticalSection<T>(@PublishedApi internal val state: T) {
  /**
   * The monitor is the section itself. Nested calls on one thread reenter it.
   */
  inline operator fun <R> invoke(block: T.() -> R): R = synchronized(this) { state.block() }
}
