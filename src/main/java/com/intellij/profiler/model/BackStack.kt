/*
 * Walks up a call tree from a node while carrying fixed values, either one value (Regular) or a
 * baseline and new value (Diff). Each parent step wraps the node's parent with the same values,
 * and the walk ends with null at the root.
 */
package com.intellij.profiler.model

import com.intellij.profiler.api.BaseCallStackElement
import com.intellij.profiler.model.diff.produceDiffDependentValue

internal sealed class BackStack<out Call : BaseCallStackElement, out Self : BackStack<Call, Self>> {
    abstract val parent: Self?
    val node: CallTreeNode<Call>

    /**
     * A private constructor lets only the nested subclasses extend this class.
     */
    private constructor(node: CallTreeNode<Call>) {
        this.node = node
    }

    class Regular<Call : BaseCallStackElement>(node: CallTreeNode<Call>, val value: Long) : BackStack<Call, Regular<Call>>(node) {

        override val parent get() = this.node.parent?.let { Regular(it, this.value) }
    }

    class Diff<Call : BaseCallStackElement>(
        node: CallTreeNode<Call>,
        val baselineValue: Long,
        val newValue: Long
    ) : BackStack<Call, Diff<Call>>(node) {

        override val parent get() = this.node.parent?.let { Diff(it, this.baselineValue, this.newValue) }
    }

    companion object {
        /**
         * Returns null for a root node. Otherwise the node's data picks which closure builds the
         * stack, and each closure receives the parent rather than the node.
         */
        fun <Call : BaseCallStackElement> from(node: CallTreeNode<Call>): BackStack<Call, *>? {
            return node.parent?.let { parent: CallTreeNode<Call> ->
                node.data!!.produceDiffDependentValue(
                    BackStackCompanionFromClosure1x1(parent),
                    BackStackCompanionFromClosure1x2(parent)
                )
            }
        }
    }
}
