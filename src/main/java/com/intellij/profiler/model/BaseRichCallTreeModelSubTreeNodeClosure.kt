/*
 * Returns just the call of a call-with-value and drops the value, with no state of its own.
 */
package com.intellij.profiler.model

import com.intellij.profiler.api.BaseCallStackElement

internal object BaseRichCallTreeModelSubTreeNodeClosure : Function1<CallWithValue<out BaseCallStackElement>, BaseCallStackElement> {
    operator override fun invoke(it: CallWithValue<out BaseCallStackElement>): BaseCallStackElement {
        return it.call
    }
}
