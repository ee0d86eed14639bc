package com.intellij.profiler.model

import com.intellij.profiler.api.BaseCallStackElement

/** A node of a transformed view of a call tree, standing for a node of the tree below it. */
interface ProxyCallTreeNode<Call : BaseCallStackElement> : CallTreeNode<Call> {
  /**
   * The node of the tree below that this node stands for.
   */
  val baseNode: CallTreeNode<Call>
  val factory: Factory<Call>
  override val children: List<ProxyCallTreeNode<Call>>

  /** Makes the view's node for a node of the base tree. */
  interface Factory<Call : BaseCallStackElement> {
    // Accepts nodes of any subtype of Call.
    fun wrap(baseNode: CallTreeNode<out Call>): ProxyCallTreeNode<Call>
  }
}
