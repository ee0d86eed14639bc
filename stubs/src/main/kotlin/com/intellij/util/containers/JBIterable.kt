// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util.containers

/** An iterable that can be narrowed lazily. */
open class JBIterable<E>(private val source: () -> Iterator<E>) : Iterable<E> {
  override fun iterator(): Iterator<E> = source()

  fun skip(count: Int): JBIterable<E> = JBIterable { source().asSequence().drop(count).iterator() }
}
