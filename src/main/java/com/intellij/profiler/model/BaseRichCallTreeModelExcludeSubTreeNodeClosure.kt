/*
 * Extracts only the call from a call-with-value, discarding its value, as one stateless function
 * object.
 */
package com.intellij.profiler.model

import com.intellij.profiler.api.BaseCallStackElement

internal object BaseRichCallTreeModelExcludeSubTreeNodeClosure : Function1<CallWithValue<out BaseCallStackElement>, BaseCallStackElement> {
    operator override fun invoke(it: CallWithValue<out BaseCallStackElement>): BaseCallStackElement {
        return it.call
    }
}
