package com.intellij.profiler.model

import com.intellij.profiler.api.BaseCallStackElement

/** Starts a back stack at [parent] carrying the baseline and new values. */
internal class BackStackCompanionFromClosure1x2<Call : BaseCallStackElement>(private val parent: CallTreeNode<Call>) : (Long, Long) -> BackStack.Diff<Call> {
  /**
   * Like the single-value form, but for comparing snapshots: baseline first, then new.
   */
  override fun invoke(baselineValue: Long, newValue: Long) = BackStack.Diff(parent, baselineValue, newValue)
}
