package com.intellij.profiler.model

import com.intellij.profiler.api.BaseCallStackElement

/** Starts a back stack at [parent] carrying a plain value. */
internal class BackStackCompanionFromClosure1x1<Call : BaseCallStackElement>(private val parent: CallTreeNode<Call>) : (Long) -> BackStack.Regular<Call> {
  /**
   * A function object that fixes parent at creation and takes the value on each call.
   */
  override fun invoke(value: Long) = BackStack.Regular(parent, value)
}
