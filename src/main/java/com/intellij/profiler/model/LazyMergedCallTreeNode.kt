/*
 * Merges several call-tree nodes that share one call into a single node that is expanded lazily.
 * The node's value is the sum of its source nodes' values. Its children are built on request by
 * grouping the source nodes' children by call. mergedCallees finds every occurrence of a call
 * under the given roots. It always builds a tree from the outermost occurrences, and when some
 * occurrences are nested it also builds one from all of them.
 */
package com.intellij.profiler.model

import com.intellij.profiler.api.BaseCallStackElement
import com.intellij.profiler.model.diff.DiffCallWithValue
import com.intellij.profiler.model.diff.produceDiffDependentValue

private class LazyMergedCallTreeNode<Call : BaseCallStackElement> : LazyCallTreeNode<Call>, ZeroValueNodesAware {
  override val mayHaveChildrenWithZeroValue: Boolean
    get() = true

  override val parent: CallTreeNode<Call>?
  override val data: CallWithValue<Call>
  override val depth: Int

  /**
   * Source nodes whose call equals this node's call; nulled once children are built, and both
   * calculateChildren and createCall need it non-null.
   */
  private var trees: Collection<TreeNode<out CallWithValue<out Call>>>?

  constructor(parent: CallTreeNode<out Call>?, trees: Collection<TreeNode<out CallWithValue<out Call>>>?) : super() {
    @Suppress("UNCHECKED_CAST")
    this.parent = parent as CallTreeNode<Call>?
    this.trees = trees
    // createCall reads trees, so trees must be assigned before this line, and the require below
    // reads data, so it must come after it.
    this.data = createCall()
    this.depth = if (this.parent == null) 0 else this.parent.depth + 1
    require(this.trees!!.all { it.data?.call == this.data.call }) { "all nodes should contain the same call" }
  }

  override fun calculateChildren(): List<LazyMergedCallTreeNode<Call>> {
    // Children with the same call are merged, e.g. sources with children foo=3, bar=1 and foo=2
    // give foo=5, bar=1.
    return trees!!
      .flatMap { it.children }
      .groupBy { it.data!!.call }
      .values
      .map { nodesOfChild -> LazyMergedCallTreeNode(this, nodesOfChild) }
      .sortedByDescending { it.data.value }
      .also { trees = null }
  }

  private fun createCall(): CallWithValue<Call> {
    val trees = this.trees!!
    val allNodes = trees.map { it.data }.requireNoNulls()
    // An empty source collection fails here, before the require in the constructor runs.
    val representative = allNodes.firstOrNull() ?: error {}
    val baseCall = representative.call
    return produceDiffDependentValue(representative,
                                     baseValueRetriever = {
                                       allNodes.sumOf { it.value }.let { CallWithValueImpl(baseCall, it) }
                                     },
                                     diffValueRetriever = { _, _ ->
                                       allNodes.map { it as DiffCallWithValue<Call> }.let {
                                         // Baseline and new values are summed separately, e.g.
                                         // (10,12) and (5,4) give (15,16).
                                         val baselineSum = it.sumOf { it.baselineValue }
                                         val newSum = it.sumOf { it.newValue }
                                         DiffCallWithValue(baseCall, baselineSum, newSum)
                                       }
                                     },
                                     diffFilteredValueRetriever = { _, _ ->
                                       allNodes.map { (it as CommonTransformationsProxyCallTreeNode<Call>).wrappedValue as ValueType.Diff }.let {
                                         // Here the diff values come from each proxy node's
                                         // wrapped value, not from the node itself.
                                         val baselineSum = it.sumOf { it.baselineValue }
                                         val newSum = it.sumOf { it.newValue }
                                         DiffCallWithValue(baseCall, baselineSum, newSum)
                                       }
                                     })

  }
}

/**
 * The callees of [call] merged over all its occurrences under [roots]. Under recursion the unfolded tree merges
 * the outermost occurrences, the folded one every occurrence.
 */
fun <Call : BaseCallStackElement> mergedCallees(roots: List<CallTreeNode<Call>>, call: Call): MergedCallTree<Call> {
  val all = roots.flatMap { root -> root.allNodesPreOrderDfsIterable().filter { it.data?.call == call } }
  // Keeps nodes with no ancestor of the same call, e.g. in main→f→g→f only the first f.
  val outermost = all.filter { node -> generateSequence(node.parent) { it.parent }.none { it.data?.call == call } }
  val unfolded = LazyMergedCallTreeNode<Call>(null, outermost)
  // recursionCount is the number of nested occurrences, e.g. 3 found, 1 outermost gives 2.
  return if (outermost.size == all.size) MergedCallTree.NotRecursive(unfolded)
  else MergedCallTree.Recursive(unfolded, LazyMergedCallTreeNode(null, all), all.size - outermost.size)
}
