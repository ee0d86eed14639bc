// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.executors

import com.intellij.execution.Executor

/** The Run executor. */
class DefaultRunExecutor : Executor {
  override val id: String get() = EXECUTOR_ID

  companion object {
    const val EXECUTOR_ID: String = "Run"

    private val instance = DefaultRunExecutor()

    @JvmStatic
    fun getRunExecutorInstance(): Executor = instance
  }
}
