// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution

import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.util.messages.Topic

/** Told when the process of a run starts, or fails to. */
interface ExecutionListener {
  fun processStarting(executorId: String, env: ExecutionEnvironment, handler: ProcessHandler) {}
  fun processNotStarted(executorId: String, env: ExecutionEnvironment) {}
  fun processStarted(executorId: String, env: ExecutionEnvironment, handler: ProcessHandler) {}

  companion object {
    @JvmField
    val EXECUTION_TOPIC: Topic<ExecutionListener> = Topic(ExecutionListener::class.java)
  }
}
