/*
 * Rebuilds a call-with-value from the captured call and a given value, e.g. value 42 gives that
 * call paired with 42.
 */
package com.intellij.profiler.model

import com.intellij.profiler.api.BaseCallStackElement

internal class BaseRichCallTreeModelToMutableNodeTransformerTransformClosure1x1x1(val callWithValue: CallWithValue<out BaseCallStackElement>) :
    (Long) -> CallWithValue<out BaseCallStackElement> {
    operator override fun invoke(value: Long): CallWithValue<out BaseCallStackElement> {
        return CallWithValueImpl(this.callWithValue.call, value)
    }
}
