// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.xdebugger.impl.ui.tree.nodes

import java.util.Collections
import java.util.Enumeration
import javax.swing.tree.TreeNode

/** A node of the debugger's trees: a value and its children. */
open class XDebuggerTreeNode(private val parentNode: XDebuggerTreeNode?, val value: Any?) : TreeNode {
  val children: MutableList<XDebuggerTreeNode> = ArrayList()

  override fun getChildAt(childIndex: Int): TreeNode = children[childIndex]

  override fun getChildCount(): Int = children.size

  override fun getParent(): TreeNode? = parentNode

  override fun getIndex(node: TreeNode?): Int = children.indexOf(node)

  override fun getAllowsChildren(): Boolean = true

  override fun isLeaf(): Boolean = children.isEmpty()

  override fun children(): Enumeration<out TreeNode> = Collections.enumeration(children)

  override fun toString(): String = value?.toString() ?: ""
}
