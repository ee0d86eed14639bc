// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.datagrid

import com.intellij.util.containers.JBTreeTraverser

/** Walks trees of columns. */
object ColumnHierarchyUtil {
  /** Each path from a root down to a leaf, leaves in order. */
  @JvmStatic
  fun <T> getPathsToLeafColumns(traverser: JBTreeTraverser<T>): List<List<T>> {
    fun paths(node: T): List<List<T>> {
      val children = traverser.children(node).toList()
      return if (children.isEmpty()) listOf(listOf(node)) else children.flatMap { child -> paths(child).map { listOf(node) + it } }
    }
    return traverser.roots.flatMap(::paths)
  }
}
