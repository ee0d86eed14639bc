/*
 * Holds the result of merging a call's callees: one tree when the call never appears inside
 * itself, otherwise an unfolded tree, a folded tree and the nested-occurrence count.
 */
package com.intellij.profiler.model

import com.intellij.profiler.api.BaseCallStackElement

sealed class MergedCallTree<Call : BaseCallStackElement> : CallTree<Call> {

  data class NotRecursive<Call : BaseCallStackElement>(val root: CallTreeNode<out Call>) : MergedCallTree<Call>()

  data class Recursive<Call : BaseCallStackElement>(
    val unfolded: CallTreeNode<out Call>,
    val folded: CallTreeNode<out Call>,
    val recursionCount: Int
  ) : MergedCallTree<Call>()
}
