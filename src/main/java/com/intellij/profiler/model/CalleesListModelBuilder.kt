/*
 * Builds a flat callees list from one or more call trees. collectCallees walks each root in
 * pre-order and tracks how often each call appears on the current path. It passes every node with
 * data to acceptNode, along with whether this is the outermost occurrence of its call on that
 * path. Regular and Diff accumulate per-call sums in maps, and DiffForProxy forwards into an inner
 * Diff. createModel turns the sums into a model, and since the maps are never cleared, one builder
 * keeps adding across calls.
 */
package com.intellij.profiler.model

import com.intellij.openapi.progress.ProgressManager
import com.intellij.profiler.api.BaseCallStackElement
import com.intellij.profiler.model.diff.DiffCallTreeNode
import com.intellij.profiler.ui.dropLastInplace
import it.unimi.dsi.fastutil.objects.Object2LongOpenHashMap

/**
 * - takes every non-recursive call from the call tree,
 * - aggregates their 'total value' (diff and regular)
 * - aggregates their 'own value'
 */
sealed class CalleesListModelBuilder<Call : BaseCallStackElement, Node : CallTreeNode<out Call>, Item : CalleesListItem<Call>> {

  fun calleesList(node: Node, skipRoot: Boolean = false): CalleesListModel<Call, Item> {
    return calleesList(listOf(node), skipRoot)
  }

  /**
   * Each root is walked with fresh path tracking, so a call found in two roots is counted once per
   * root.
   */
  fun calleesList(roots: List<Node>, skipRoot: Boolean = false): CalleesListModel<Call, Item> {
    roots.forEach { collectCallees(it, skipRoot) }
    return createModel()
  }

  protected abstract fun acceptNode(node: Node, firstVisit: Boolean)

  protected abstract fun createModel(): CalleesListModel<Call, Item>

  private fun collectCallees(node: Node, skipRoot: Boolean) {
    // Current path as (depth, call) pairs; nodes without data push a null call and are never
    // counted.
    val stack = ArrayList<Pair<Int, BaseCallStackElement?>>()
    // Occurrences of each call on the current path; a count of 1 right after incrementing marks a
    // non-recursive occurrence.
    val visitedParents = Object2LongOpenHashMap<BaseCallStackElement>()

    node.allNodesPreOrderDfsIterable().let {
      if (skipRoot) it.skip(1) else it
    }.forEach {
      ProgressManager.checkCanceled()

      // A node no deeper than the path's tail means the walk climbed back, so entries at its depth
      // or deeper are undone; e.g. path depths 0,1,2 and a node at depth 1 give toRemove 1,
      // popping depths 1 and 2.
      if (stack.isNotEmpty() && it.depth <= stack.last().first) {
        val toRemove = it.depth - stack.first().first
        stack.subList(toRemove, stack.size).asSequence().map { it.second }.filterNotNull().forEach {
          if (visitedParents.getLong(it) == 1L) {
            visitedParents.removeLong(it)
          }
          else {
            visitedParents.addTo(it, -1)
          }
        }
        stack.dropLastInplace(stack.size - toRemove)
      }

      stack.add(it.depth to it.data?.call)

      it.data?.let { data ->
        visitedParents.addTo(data.call, 1)
        @Suppress("UNCHECKED_CAST")
        acceptNode(it as Node, visitedParents.getLong(data.call) == 1L)
      }
    }
  }

  class Regular<Call : BaseCallStackElement> : CalleesListModelBuilder<Call, CallTreeNode<out Call>, CalleesListItem.Regular<Call>>() {
    private val totalValues = Object2LongOpenHashMap<Call>()
    private val ownValues = Object2LongOpenHashMap<Call>()

    /**
     * Own value is the node value minus what the children report through ownValue(), e.g. 10 with
     * children giving 3 and 4 yields 3. It is added on every occurrence, while the total is added
     * only on the outermost one.
     */
    override fun acceptNode(node: CallTreeNode<out Call>, firstVisit: Boolean) {
      node.data?.let {
        if (firstVisit) totalValues.addTo(it.call, it.value)

        val ownValue = it.value - node.children.asSequence().map { it.ownValue() }.sum()
        ownValues.addTo(it.call, ownValue)
      }
    }

    override fun createModel(): CalleesListModel<Call, CalleesListItem.Regular<Call>> {
      // Holds because every accepted call has an outermost occurrence, so both maps get the same
      // keys.
      require(totalValues.size == ownValues.size)

      val items = totalValues.object2LongEntrySet().map { CalleesListItem.Regular(it.key, it.longValue, ownValues.getLong(it.key)) }
      return CalleesListModel.Regular(items)
    }
  }

  class Diff : CalleesListModelBuilder<BaseCallStackElement, DiffCallTreeNode<BaseCallStackElement>, CalleesListItem.Diff<BaseCallStackElement>>() {
    private val oldValues = Object2LongOpenHashMap<BaseCallStackElement>()
    private val newValues = Object2LongOpenHashMap<BaseCallStackElement>()

    override fun acceptNode(node: DiffCallTreeNode<BaseCallStackElement>, firstVisit: Boolean) {
      // Only the outermost occurrence on a path contributes, so nested recursive calls add
      // nothing.
      if (!firstVisit) return

      node.data?.let {
        acceptCall(it.call, it.baselineValue, it.newValue)
      }
    }

    internal fun acceptCall(call: BaseCallStackElement, baselineValue: Long, newValue: Long) {
      oldValues.addTo(call, baselineValue)
      newValues.addTo(call, newValue)
    }

    override fun createModel(): CalleesListModel<BaseCallStackElement, CalleesListItem.Diff<BaseCallStackElement>> {
      require(oldValues.size == newValues.size)

      val items = oldValues.object2LongEntrySet().map { CalleesListItem.Diff(it.key, it.longValue, newValues.getLong(it.key)) }
      return CalleesListModel.Diff(items)
    }
  }

  class DiffForProxy : CalleesListModelBuilder<
    BaseCallStackElement, CommonTransformationsProxyCallTreeNode<BaseCallStackElement>, CalleesListItem.Diff<BaseCallStackElement>>() {
    private val backedBuilder: CalleesListModelBuilder<BaseCallStackElement, DiffCallTreeNode<BaseCallStackElement>, CalleesListItem.Diff<BaseCallStackElement>> = Diff()

    override fun acceptNode(node: CommonTransformationsProxyCallTreeNode<BaseCallStackElement>, firstVisit: Boolean) {
      if (!firstVisit) return

      node.data?.let { data ->
        val wrappedValue = node.wrappedValue
        // Throws IllegalArgumentException when the proxy's wrapped value is not a diff value.
        require(wrappedValue is ValueType.Diff)
        (backedBuilder as Diff).acceptCall(data.call, wrappedValue.baselineValue, wrappedValue.newValue)
      }
    }

    override fun createModel(): CalleesListModel<BaseCallStackElement, CalleesListItem.Diff<BaseCallStackElement>> {
      return backedBuilder.createModel()
    }
  }
}
