/*
 * Call tree node whose children come from calculateChildren, run once on first access under lazy's
 * default lock and reused afterwards.
 */
package com.intellij.profiler.model

import com.intellij.profiler.api.BaseCallStackElement

abstract class LazyCallTreeNode<Call : BaseCallStackElement> : CallTreeNode<Call> {
  private val lazyChildren by lazy {
    calculateChildren()
  }

  override val children: List<LazyCallTreeNode<Call>>
    get() = lazyChildren

  protected abstract fun calculateChildren(): List<LazyCallTreeNode<Call>>
}
