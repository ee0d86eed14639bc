package com.intellij.profiler.model

import com.intellij.profiler.api.BaseCallStackElement

/**
 * The recursive form keeps two trees, one built from the roots and one from the leaves.
 */
sealed class BackTracesCallTree<Call : BaseCallStackElement> : CallTree<Call> {
    data class Recursive<Call : BaseCallStackElement>(val fromRoots: CallTreeNode<Call>, val fromLeafs: CallTreeNode<Call>) :
        BackTracesCallTree<Call>()

    data class NotRecursive<Call : BaseCallStackElement>(val root: CallTreeNode<Call>) : BackTracesCallTree<Call>()
}

/**
 * The callers of [call] under [root]: [call] at the top, each path back to the root below it, with the values of
 * the occurrences. Under recursion one tree starts from the occurrences nearest the roots, one from those nearest
 * the leaves.
 */
fun <Call : BaseCallStackElement> backTraces(root: CallTreeNode<Call>, call: Call): BackTracesCallTree<Call> {
  val all = root.allNodesPreOrderDfsIterable().filter { it.data?.call == call }
  fun CallTreeNode<Call>.ancestors() = generateSequence(parent) { it.parent }.filter { it.data != null }
  fun backTracesOf(occurrences: List<CallTreeNode<Call>>) = MutableCallTreeNode<Call>(null, call).also { tree ->
    occurrences.forEach { tree.addStack(it.ancestors().map { it.data!!.call }.toList(), it.data!!.value) }
  }
  val fromRoots = all.filter { node -> node.ancestors().none { it.data?.call == call } }
  val fromLeafs = all.filter { node -> node.allNodesPreOrderDfsIterable().skip(1).none { it.data?.call == call } }
  return if (fromRoots.size == all.size) BackTracesCallTree.NotRecursive(backTracesOf(fromRoots))
  else BackTracesCallTree.Recursive(backTracesOf(fromRoots), backTracesOf(fromLeafs))
}
