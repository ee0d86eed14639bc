/*
 * Builds a diff entry from the captured call plus a baseline and new value, e.g. (10, 15) gives
 * that call with baseline 10 and new value 15.
 */
package com.intellij.profiler.model

import com.intellij.profiler.api.BaseCallStackElement
import com.intellij.profiler.model.diff.DiffCallWithValue

internal class BaseRichCallTreeModelToMutableNodeTransformerTransformClosure1x1x2(val callWithValue: CallWithValue<out BaseCallStackElement>) :
    (Long, Long) -> CallWithValue<out BaseCallStackElement> {
    operator override fun invoke(baselineValue: Long, newValue: Long): CallWithValue<out BaseCallStackElement> {
        return DiffCallWithValue<BaseCallStackElement>(this.callWithValue.call, baselineValue, newValue)
    }
}
