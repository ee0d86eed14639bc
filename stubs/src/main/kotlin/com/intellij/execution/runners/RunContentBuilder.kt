// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.runners

import com.intellij.execution.ExecutionResult
import com.intellij.execution.process.ProcessEvent
import com.intellij.execution.process.ProcessListener
import com.intellij.execution.ui.RunContentDescriptor
import com.intellij.openapi.util.Key

/** Shows a run in the Run tool window: its output lines are printed as they come, then its end. */
fun showRunContent(executionResult: ExecutionResult?, environment: ExecutionEnvironment): RunContentDescriptor? {
  val handler = executionResult?.processHandler ?: return null
  val name = environment.runProfile.name
  // Printed to standard output; the IDE shows a Run tab.
  handler.addProcessListener(object : ProcessListener {
    override fun onTextAvailable(event: ProcessEvent, outputType: Key<*>) = print("[run $name] " + event.text)
    override fun processTerminated(event: ProcessEvent) = println("[run $name] Process finished with exit code ${event.exitCode}")
  })
  handler.startNotify()
  return RunContentDescriptor(null, handler, name)
}
