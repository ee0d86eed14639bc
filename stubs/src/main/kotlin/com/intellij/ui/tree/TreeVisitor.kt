// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.tree

import com.intellij.util.Function
import javax.swing.tree.TreePath

/** Says, for each node of a tree walked from its root, whether the walk stops there, goes into it or skips it. */
interface TreeVisitor {
  fun visit(path: TreePath): Action

  enum class Action { INTERRUPT, CONTINUE, SKIP_CHILDREN, SKIP_SIBLINGS }

  /** Looks for the node whose converted component matches [component]; goes into the nodes that contain it. */
  abstract class ByComponent<C : Any, T : Any>(private val component: T, private val converter: Function<Any, C>) : TreeVisitor {
    override fun visit(path: TreePath): Action {
      val converted = converter.`fun`(path.lastPathComponent)
      return when {
        matches(converted, component) -> Action.INTERRUPT
        contains(converted, component) -> Action.CONTINUE
        else -> Action.SKIP_CHILDREN
      }
    }

    protected open fun matches(pathComponent: C, thisComponent: T): Boolean = pathComponent == thisComponent

    protected abstract fun contains(pathComponent: C, thisComponent: T): Boolean
  }
}
