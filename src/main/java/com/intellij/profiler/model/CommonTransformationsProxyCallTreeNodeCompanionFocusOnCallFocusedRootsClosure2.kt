/*
 * Predicate true only for a node whose data's call equals the given call; nodes without data never
 * match.
 */
package com.intellij.profiler.model

import com.intellij.profiler.api.BaseCallStackElement

internal class CommonTransformationsProxyCallTreeNodeCompanionFocusOnCallFocusedRootsClosure2(private val call: BaseCallStackElement) : (CallTreeNode<*>) -> Boolean {
  override fun invoke(it: CallTreeNode<*>): Boolean {
    return it.data?.call == call
  }
}
