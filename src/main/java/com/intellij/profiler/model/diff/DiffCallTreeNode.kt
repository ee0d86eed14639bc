package com.intellij.profiler.model.diff

import com.intellij.profiler.api.BaseCallStackElement
import com.intellij.profiler.model.CallTreeNode

/**
 * A node of the comparison of two call trees: nodes at the same call path are matched, and a path found in one
 * tree only has 0 on the other side.
 */
class DiffCallTreeNode<Call : BaseCallStackElement> private constructor(
  override val parent: DiffCallTreeNode<Call>?,
  baseline: CallTreeNode<Call>?,
  new: CallTreeNode<Call>?,
) : CallTreeNode<Call> {
  /**
   * Depth from the compared roots, which sit at 0.
   */
  override val depth: Int = if (parent == null) 0 else parent.depth + 1

  /**
   * The constructor always gets at least one side: compare passes both, and each child key comes
   * from one side or the other. Data is null only for technical nodes.
   */
  override val data: DiffCallWithValue<Call>? = (baseline ?: new)!!.data?.let {
    // A side that lacks the path counts as 0.
    DiffCallWithValue(it.call, baseline?.data?.value ?: 0, new?.data?.value ?: 0)
  }

  /**
   * Built eagerly, so the whole comparison is made when compare returns.
   */
  override val children: List<DiffCallTreeNode<Call>> = run {
    // Children are matched by call. For example, baseline a:10 with new a:15 and b:3 gives a 10 ->
    // 15 and b 0 -> 3.
    val baselineChildren = baseline?.children.orEmpty().associateBy { it.data?.call }
    // Order: baseline calls first, then calls found only in the new tree.
    val newChildren = new?.children.orEmpty().associateBy { it.data?.call }
    (baselineChildren.keys + newChildren.keys).map { DiffCallTreeNode(this, baselineChildren[it], newChildren[it]) }
  }

  override fun toString() = data?.let { "${it.call} ${it.baselineValue} -> ${it.newValue}" } ?: "<root>"

  companion object {
    /** Compares two snapshots given by their roots. */
    @JvmStatic
    fun <Call : BaseCallStackElement> compare(baseline: CallTreeNode<Call>, new: CallTreeNode<Call>): DiffCallTreeNode<Call> =
      DiffCallTreeNode(null, baseline, new)
  }
}
