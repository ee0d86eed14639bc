/*
 * Matches nodes whose call equals the captured node's call, so nodes without data never match.
 */
package com.intellij.profiler.model

import com.intellij.profiler.api.BaseCallStackElement

internal class BaseRichCallTreeModelMergedBackTraceTreeClosure2x1(val node: CallTreeNode<out BaseCallStackElement>) :
    (CallTreeNode<out BaseCallStackElement>) -> Boolean {
    operator override fun invoke(it: CallTreeNode<out BaseCallStackElement>): Boolean {
        // The captured node must have data, or the !! throws.
        return it.data?.call == node.data!!.call
    }
}
