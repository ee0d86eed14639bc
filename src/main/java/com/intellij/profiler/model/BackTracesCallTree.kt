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
