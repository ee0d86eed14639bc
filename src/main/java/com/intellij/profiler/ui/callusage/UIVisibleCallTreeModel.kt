/*
 * Turns data-model call tree nodes into UI-visible nodes that carry values and width fractions.
 * The constructor records whether the root is a proxy. If it is, a private wrapper re-wraps plain
 * base nodes through the root proxy's factory, so children, values and fractions come from the
 * proxy view. Otherwise base nodes are used directly. getUIVisibleNode works out a node's share of
 * its parent and of the root, then builds regular or diff info depending on the node kind.
 * Subclasses may override how children and fractions are derived.
 */
package com.intellij.profiler.ui.callusage

import com.intellij.profiler.api.BaseCallStackElement
import com.intellij.profiler.api.Fraction
import com.intellij.profiler.model.CallTreeNode
import com.intellij.profiler.model.CommonTransformationsProxyCallTreeNode
import com.intellij.profiler.model.ProxyCallTreeNode
import com.intellij.profiler.model.diff.produceDiffDependentValue
import com.intellij.profiler.ui.baselineValue
import com.intellij.profiler.ui.newValue
import com.intellij.profiler.ui.sumOf
import com.intellij.profiler.ui.valueOrSumOfChildrenValues

/**
 * Wraps and unwraps proxy nodes so that the frontend and UI
 * can be always sure to be handling proxy nodes.
 */
open class UIVisibleCallTreeModel<Call : BaseCallStackElement>(dataModelRoot: CallTreeNode<out Call>) {
    /**
     * Always the unwrapped root; doAssertNodeIsRootNode compares against it by identity.
     */
    val baseRootNode: CallTreeNode<Call>
    /**
     * Non-null exactly when the constructor received a proxy root; every wrapping path branches on
     * it.
     */
    private val proxyWrapper: ProxyWrapper<Call>?

    interface ProxyNodeWrapper<Call : BaseCallStackElement> {
        fun doWrap(baseNode: CallTreeNode<out Call>): ProxyCallTreeNode<Call>
    }

    init {
        if (dataModelRoot is ProxyCallTreeNode<*>) {
            this.baseRootNode = (dataModelRoot as ProxyCallTreeNode<Call>).baseNode
            this.proxyWrapper = ProxyWrapper(dataModelRoot as ProxyCallTreeNode<Call>)
        } else {
            this.baseRootNode = dataModelRoot as CallTreeNode<Call>
            this.proxyWrapper = null
        }
    }

    /**
     * When proxied, the node is cast to a proxy and its base is compared, so a non-proxy argument
     * fails with ClassCastException instead of the require.
     */
    private fun doAssertNodeIsRootNode(node: CallTreeNode<out Call>) {
        if (proxyWrapper != null) {
            require(baseRootNode === (node as ProxyCallTreeNode<Call>).baseNode)
        } else {
            require(baseRootNode === node)
        }
    }

    private class ProxyWrapper<Call : BaseCallStackElement>(private val root: ProxyCallTreeNode<Call>) : ProxyNodeWrapper<Call> {
        override fun doWrap(baseNode: CallTreeNode<out Call>): ProxyCallTreeNode<Call> {
            // Only plain base nodes may be wrapped; an already wrapped proxy fails with
            // IllegalArgumentException.
            require(baseNode !is ProxyCallTreeNode<*>)
            return root.factory.wrap(baseNode)
        }
    }

    open fun getDataModelBaseChildren(dataModelBaseNode: CallTreeNode<out Call>): List<CallTreeNode<Call>> {
        if (proxyWrapper == null) {
            return dataModelBaseNode.children
        } else {
            // Children come from the proxy view so its transformations apply, then are unwrapped
            // so callers keep working with base nodes.
            val proxyNode = proxyWrapper.doWrap(dataModelBaseNode)
            return proxyNode.children.map { it.baseNode }
        }
    }

    fun getUIVisibleNode(dataModelBaseNode: CallTreeNode<out Call>): UIVisibleCallTreeNode<Call> {
        val modelNode = when (proxyWrapper) {
            null -> dataModelBaseNode
            else -> proxyWrapper.doWrap(dataModelBaseNode)
        }

        // A node without data is treated as spanning the full width and the full root value.
        val ownFractionOfTreeWidth: Fraction = if (modelNode.data != null) {
            fractionOfParentValue(modelNode) ?: Fraction.ONE
        } else {
            Fraction.ONE  // Technical call node (root or proxy)
        }
        val fractionOfRootValue: Fraction = if (modelNode.data != null) {
            fractionOfRootValue(modelNode) ?: Fraction.ONE
        } else {
            Fraction.ONE  // Technical call node (root or proxy)
        }
        val uiInfo: UIVisibleCallTreeNodeInfo = modelNode.produceDiffDependentValue(
            whenRegular = {
                UIVisibleCallTreeNodeInfo.Regular(
                    valueOrSumOfChildrenValues(),
                    ownFractionOfTreeWidth,
                    fractionOfRootValue,
                )
            },
            whenDiff = {
                UIVisibleCallTreeNodeInfo.Diff(
                    baselineValue = sumOf { it.data!!.baselineValue },
                    newValue = sumOf { it.data!!.newValue },
                    ownFractionOfTreeWidth,
                    fractionOfRootValue,
                )
            },
            whenDiffProxy = proxyProducer@{
                // For a diff proxy, the base node decides the kind. A regular base sums the
                // proxy's own values. A diff base reads baseline and new values from the proxy,
                // which must be a CommonTransformationsProxyCallTreeNode or the cast throws.
                baseNode.produceDiffDependentValue(
                    whenRegular = {
                        UIVisibleCallTreeNodeInfo.Regular(
                            this@proxyProducer.valueOrSumOfChildrenValues(),
                            ownFractionOfTreeWidth,
                            fractionOfRootValue,
                        )
                    },
                    whenDiff = {
                        val diffNode = this@proxyProducer as CommonTransformationsProxyCallTreeNode<Call>
                        UIVisibleCallTreeNodeInfo.Diff(
                            baselineValue = diffNode.baselineValue,
                            newValue = diffNode.newValue,
                            ownFractionOfTreeWidth,
                            fractionOfRootValue,
                        )
                    },
                )
            }
        )

        // baseNode is the unwrapped input, not modelNode, so the UI node can be wrapped again
        // later through proxyNodeWrapper.
        return UIVisibleCallTreeNode(
            call = modelNode.data?.call,
            uiInfo = uiInfo,
            proxyNodeWrapper = proxyWrapper,
            baseNode = dataModelBaseNode,
        )
    }

    private fun fractionOfParentValue(node: CallTreeNode<out Call>): Fraction? {
        // A node with no parent counts as the full width.
        val parent = node.parent ?: return Fraction.ONE
        // A parent without data is the root, so the node's share is taken of the root total; for
        // example, node value 50 under a root summing to 200 gives 50/200.
        if (parent.data == null) {
            // Parent is either a proxy or a root
            doAssertNodeIsRootNode(parent)
            return fractionOfRootValue(node)
        }
        return getFractionOfParent(node, parent)
    }

    private fun fractionOfRootValue(node: CallTreeNode<out Call>): Fraction {
        // When proxied, the root is wrapped again on each call so the fraction uses the proxy's
        // view of the total.
        val root = proxyWrapper?.doWrap(baseRootNode) ?: baseRootNode
        return getFractionOfRoot(node, root)
    }

    protected open fun getFractionOfParent(thisNode: CallTreeNode<out Call>, parentNode: CallTreeNode<out Call>): Fraction {
        // Both nodes must have data; for example, 30 under a parent of 120 gives Fraction(30,
        // 120).
        return Fraction(thisNode.data!!.value, parentNode.data!!.value)
    }

    protected open fun getFractionOfRoot(thisNode: CallTreeNode<out Call>, rootNode: CallTreeNode<out Call>): Fraction {
        // The root may lack data, so its value falls back to the sum of its children's values.
        return Fraction(thisNode.data!!.value, rootNode.valueOrSumOfChildrenValues())
    }
}
