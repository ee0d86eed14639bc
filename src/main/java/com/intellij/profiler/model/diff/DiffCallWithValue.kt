package com.intellij.profiler.model.diff

import com.intellij.profiler.api.BaseCallStackElement
import com.intellij.profiler.model.CallWithValue

/** A call with its value in the baseline snapshot and in the new one; its value is the new one. */
data class DiffCallWithValue<out Call : BaseCallStackElement>(
  override val call: Call,
  val baselineValue: Long,
  val newValue: Long,
) : CallWithValue<Call> {
  /**
   * Code that reads the plain value sees the new snapshot.
   */
  override val value: Long get() = newValue
}
