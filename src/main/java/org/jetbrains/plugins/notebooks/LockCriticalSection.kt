package org.jetbrains.plugins.notebooks

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/** Guards [state] with a reentrant lock: a block may call into another block of the same section. */
class LockCriticalSection<T>(@PublishedApi internal val state: T) {
  @PublishedApi
  internal val lock = ReentrantLock()

  inline operator fun <R> invoke(block: T.() -> R): R = lock.withLock { state.block() }
}
