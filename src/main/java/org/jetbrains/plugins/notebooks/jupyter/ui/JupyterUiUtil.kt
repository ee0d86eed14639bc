/*
 * Provides a lazy breadth-first walk over a Swing component tree, starting with the receiver
 * itself.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui

import java.awt.Component
import java.awt.Container

internal fun Component.traverseChildrenBreadthFirst(): Iterator<Component> =
  object : Iterator<Component> {
    private val deque = ArrayDeque<Component>().also { it.add(this@traverseChildrenBreadthFirst) }
    override fun hasNext() = deque.isNotEmpty()

    override fun next(): Component {
      // A container's children are queued only when that container is returned, so the tree is
      // read level by level as iteration proceeds.
      val result = deque.removeFirst()
      if (result is Container) {
        deque.addAll(result.components)
      }
      return result
    }
  }
