package org.jetbrains.completion.full.line.utils

/** The place of an item in a [ConcurrentFlow], so that items that come in any order can be put back in order. */
interface Position {
    /** True when this position comes right after [other]; null stands for the start. */
    fun isNextAfter(other: Position?): Boolean
}
