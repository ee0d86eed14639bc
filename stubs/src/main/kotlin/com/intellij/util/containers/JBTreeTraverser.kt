// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util.containers

/** Walks a tree given by a function from a node to its children. */
class JBTreeTraverser<T> private constructor(val children: (T) -> Iterable<T>, val roots: List<T>) {
  fun withRoot(root: T): JBTreeTraverser<T> = JBTreeTraverser(children, listOf(root))

  companion object {
    @JvmStatic
    fun <T> from(children: (T) -> Iterable<T>): JBTreeTraverser<T> = JBTreeTraverser(children, emptyList())
  }
}
