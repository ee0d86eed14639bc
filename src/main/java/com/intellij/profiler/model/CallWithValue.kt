package com.intellij.profiler.model

import com.intellij.profiler.api.BaseCallStackElement

/** A call with its value, e.g. its sample count. */
interface CallWithValue<out Call : BaseCallStackElement> {
  val call: Call
  val value: Long
}

/**
 * Its value is fixed at creation.
 */
data class CallWithValueImpl<out Call : BaseCallStackElement>(override val call: Call, override val value: Long) : CallWithValue<Call>
