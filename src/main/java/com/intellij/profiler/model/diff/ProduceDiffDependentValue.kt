package com.intellij.profiler.model.diff

import com.intellij.profiler.api.BaseCallStackElement
import com.intellij.profiler.model.CallTreeNode
import com.intellij.profiler.model.CallWithValue
import com.intellij.profiler.model.CommonTransformationsProxyCallTreeNode
import com.intellij.profiler.model.ProxyCallTreeNode
import com.intellij.profiler.model.ValueType

/** Picks the producer for the kind of this node: a proxy view's node, a node comparing two trees, or a plain one. */
fun <R> CallTreeNode<*>.produceDiffDependentValue(
  whenRegular: CallTreeNode<*>.() -> R,
  whenDiff: DiffCallTreeNode<*>.() -> R,
  whenDiffProxy: ProxyCallTreeNode<*>.() -> R = { error("Unexpected proxy node: $this") },
): R = when (this) {
  is ProxyCallTreeNode<*> -> whenDiffProxy()
  is DiffCallTreeNode<*> -> whenDiff()
  else -> whenRegular()
}

/** Hands this value, or its baseline and new values, to the producer for its kind. */
fun <R> CallWithValue<*>.produceDiffDependentValue(whenRegular: (Long) -> R, whenDiff: (Long, Long) -> R): R =
  if (this is DiffCallWithValue<*>) whenDiff(baselineValue, newValue) else whenRegular(value)

/** As above, where a proxy view's value that compares two trees has a producer of its own. */
fun <Call : BaseCallStackElement, R> produceDiffDependentValue(
  value: CallWithValue<Call>,
  baseValueRetriever: (Long) -> R,
  diffValueRetriever: (Long, Long) -> R,
  diffFilteredValueRetriever: (Long, Long) -> R,
): R {
  // A proxy over a compared tree carries its transformed values here. A proxy with a plain value
  // falls through, and since it is not a DiffCallWithValue it goes to baseValueRetriever.
  val wrapped = (value as? CommonTransformationsProxyCallTreeNode<*>)?.wrappedValue
  return if (wrapped is ValueType.Diff) diffFilteredValueRetriever(wrapped.baselineValue, wrapped.newValue)
  else value.produceDiffDependentValue(baseValueRetriever, diffValueRetriever)
}
