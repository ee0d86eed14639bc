package com.intellij.profiler.ui.callusage

import com.intellij.profiler.api.BaseCallStackElement
import com.intellij.profiler.api.Fraction
import com.intellij.profiler.model.CallTreeNode

/** A node as the call tree view shows it; [baseNode] is the data node, which [proxyNodeWrapper] wraps again. */
data class UIVisibleCallTreeNode<Call : BaseCallStackElement>(
  val call: Call?,
  val uiInfo: UIVisibleCallTreeNodeInfo,
  val proxyNodeWrapper: UIVisibleCallTreeModel.ProxyNodeWrapper<Call>?,
  val baseNode: CallTreeNode<out Call>,
)

/** The values and widths that the view shows for a node. */
sealed class UIVisibleCallTreeNodeInfo {
  /**
   * Both are fractions; the second is measured against the root's value.
   */
  abstract val ownFractionOfTreeWidth: Fraction
  abstract val fractionOfRootValue: Fraction

  data class Regular(val value: Long, override val ownFractionOfTreeWidth: Fraction, override val fractionOfRootValue: Fraction) : UIVisibleCallTreeNodeInfo()

  data class Diff(
    val baselineValue: Long,
    val newValue: Long,
    override val ownFractionOfTreeWidth: Fraction,
    override val fractionOfRootValue: Fraction,
  ) : UIVisibleCallTreeNodeInfo()
}
