package com.intellij.profiler.ui

import com.intellij.profiler.model.CallTreeNode
import com.intellij.profiler.model.CommonTransformationsProxyCallTreeNode
import com.intellij.profiler.model.ValueType
import com.intellij.profiler.model.diff.DiffCallTreeNode

/** Removes the last [count] elements. */
fun <T> MutableList<T>.dropLastInplace(count: Int) {
  // count must lie between 0 and size, or subList throws. With size 5 and count 2, indices 3 and 4
  // go.
  subList(size - count, size).clear()
}

/** The node's value; a technical node, which has none, shows the sum of its children's values. */
fun CallTreeNode<*>.valueOrSumOfChildrenValues(): Long = data?.value ?: children.sumOf { it.data?.value ?: 0L }

/** [selector] of this node; a technical node sums it over its children. */
fun DiffCallTreeNode<*>.sumOf(selector: (DiffCallTreeNode<*>) -> Long): Long = if (data != null) selector(this) else children.sumOf(selector)

/**
 * Only for proxies over a compared tree; a plain wrapped value throws ClassCastException.
 */
val CommonTransformationsProxyCallTreeNode<*>.baselineValue: Long get() = (wrappedValue as ValueType.Diff).baselineValue

val CommonTransformationsProxyCallTreeNode<*>.newValue: Long get() = (wrappedValue as ValueType.Diff).newValue
