package org.jetbrains.plugins.notebooks.jupyter

import kotlinx.coroutines.CompletableDeferred
import java.util.concurrent.ConcurrentHashMap

/**
 * Joins concurrent requests for the same key: while one computation for a key runs, the other callers wait for its
 * result instead of starting their own (one login dialog for many requests). A later call computes anew.
 */
class ConcurrentRequestJoiner<K : Any, V> {
  private val running = ConcurrentHashMap<K, CompletableDeferred<V?>>()

  suspend operator fun invoke(key: K, compute: suspend () -> V?): V? {
    val mine = CompletableDeferred<V?>()
    // putIfAbsent lets only one caller per key own the computation; the others get its deferred.
    val current = running.putIfAbsent(key, mine) ?: mine
    if (current !== mine) return current.await()
    try {
      return compute().also { mine.complete(it) }
    }
    catch (e: Throwable) {
      mine.completeExceptionally(e)
      throw e
    }
    finally {
      // Removes only its own entry, so a later call computes anew. A failure reaches the waiting
      // callers too.
      running.remove(key, mine)
    }
  }
}
