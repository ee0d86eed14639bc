/*
 * Never returns a value: any input throws IllegalArgumentException naming the captured call,
 * reporting a call of an unexpected type.
 */
package com.intellij.profiler.model

import com.intellij.profiler.api.BaseCallStackElement

internal class BaseRichCallTreeModelTreeValuesCollectorDiffValueSubtractFromClosure(val call: CallWithValue<out BaseCallStackElement>) :
    (Long) -> BaseRichCallTreeModel.TreeValuesCollector.DiffValue {
    operator override fun invoke(it: Long): BaseRichCallTreeModel.TreeValuesCollector.DiffValue {
        throw IllegalArgumentException("Unexpected type of call: $call")
    }
}
