// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util.containers

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer

object ContainerUtil {
  /** Adds [element] to [list] until [parentDisposable] is disposed. */
  @JvmStatic
  fun <T> add(element: T, list: MutableList<T>, parentDisposable: Disposable) {
    synchronized(list) { list.add(element) }
    Disposer.register(parentDisposable) { synchronized(list) { list.remove(element) } }
  }

  /**
   * Holds keys strongly, unlike the platform's weak-key map.
   */
  @JvmStatic
  fun <K : Any, V : Any> createConcurrentWeakMap(): java.util.concurrent.ConcurrentMap<K, V> = java.util.concurrent.ConcurrentHashMap()

  @JvmStatic
  fun <K, V> createConcurrentSoftValueMap(): java.util.concurrent.ConcurrentMap<K, V> = java.util.concurrent.ConcurrentHashMap()

  @JvmStatic
  fun <T> createLockFreeCopyOnWriteList(): MutableList<T> = java.util.concurrent.CopyOnWriteArrayList()

  @JvmStatic
  fun <K, V> createSoftValueMap(): MutableMap<K, V> = java.util.concurrent.ConcurrentHashMap()

  /** A set that does not keep its elements from being collected. */
  @JvmStatic
  fun <T> createWeakSet(): MutableSet<T> = java.util.Collections.newSetFromMap(java.util.WeakHashMap())
}
