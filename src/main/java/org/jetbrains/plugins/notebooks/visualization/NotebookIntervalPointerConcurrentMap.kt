package org.jetbrains.plugins.notebooks.visualization

import com.intellij.openapi.Disposable
import com.intellij.util.messages.MessageBus
import java.util.concurrent.ConcurrentHashMap

/**
 * Values by cell pointer, safe to use from any thread. A pointer whose cell is gone ([NotebookIntervalPointer.get] is
 * null) no longer has a value: such entries are dropped on each change.
 */
class NotebookIntervalPointerConcurrentMap<V : Any>(messageBus: MessageBus, disposable: Disposable) {
  private val map = ConcurrentHashMap<NotebookIntervalPointer, V>()

  /**
   * A pointer whose cell is gone gets null, even while its entry stays until the next set.
   */
  operator fun get(pointer: NotebookIntervalPointer?): V? = pointer?.takeIf { it.get() != null }?.let { map[it] }

  operator fun set(pointer: NotebookIntervalPointer, value: V) {
    // Entries of pointers whose cell is gone are dropped here, on each set.
    map.keys.removeIf { it.get() == null }
    map[pointer] = value
  }

  fun remove(pointer: NotebookIntervalPointer): V? = map.remove(pointer)
}
