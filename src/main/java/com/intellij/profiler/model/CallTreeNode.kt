package com.intellij.profiler.model

import com.intellij.profiler.api.BaseCallStackElement
import com.intellij.profiler.model.diff.produceDiffDependentValue
import com.intellij.util.containers.JBIterable

interface TreeNode<out T> {
  val data: T?
  val children: List<TreeNode<T>>
}

/**
 * A node of a call tree. A node without data is a technical node: the root of a snapshot or of a proxy view.
 */
interface CallTreeNode<out Call : BaseCallStackElement> : TreeNode<CallWithValue<Call>> {
  /**
   * Null only for a tree's root.
   */
  val parent: CallTreeNode<Call>?
  override val children: List<CallTreeNode<Call>>
  val depth: Int
}

/** The trees that a view shows for a call: merged callees or back traces. */
interface CallTree<Call : BaseCallStackElement>

/** Nodes whose children may carry zero values, which views may hide. */
interface ZeroValueNodesAware {
  val mayHaveChildrenWithZeroValue: Boolean
}

/** This node and all below it, each parent before its children. */
fun <Call : BaseCallStackElement> CallTreeNode<Call>.allNodesPreOrderDfsIterable(): JBIterable<CallTreeNode<Call>> = JBIterable {
  iterator {
    val stack = ArrayDeque<CallTreeNode<Call>>()
    stack.addLast(this@allNodesPreOrderDfsIterable)
    while (stack.isNotEmpty()) {
      val node = stack.removeLast()
      yield(node)
      node.children.asReversed().forEach { stack.addLast(it) }
    }
  }
}

/** The value that this node holds itself, 0 for a technical node. */
fun CallTreeNode<*>.ownValue(): Long = data?.value ?: 0L

/** The subtree as the tree view shows it: a line a node, indented by depth, with its call and value. */
fun CallTreeNode<*>.presentableTree(): String = buildString {
  // Indented relative to this node's depth, so the subtree starts at column 0; a compared value
  // prints as e.g. "foo 3 -> 5".
  allNodesPreOrderDfsIterable().forEach { node ->
    append("  ".repeat(node.depth - depth)).append(
      node.data?.let { data ->
        "${data.call} " + produceDiffDependentValue(data, { "$it" }, { baseline, new -> "$baseline -> $new" }, { baseline, new -> "$baseline -> $new" })
      } ?: "<root>").append('\n')
  }
}.trimEnd()
