/*
 * Predicate that keeps a node unless its data's call equals the given call; nodes without data
 * pass.
 */
package com.intellij.profiler.model

import com.intellij.profiler.api.BaseCallStackElement

internal class CommonTransformationsProxyCallTreeNodeCompanionExcludeCallToBeExcludedClosure(private val call: BaseCallStackElement) : (CallTreeNode<*>) -> Boolean {
  override fun invoke(it: CallTreeNode<*>): Boolean {
    return it.data?.call != call
  }
}
