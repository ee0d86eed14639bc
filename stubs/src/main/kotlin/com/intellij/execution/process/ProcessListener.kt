// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.process

import com.intellij.openapi.util.Key

/** Told of a process: its start, its output and its end. */
interface ProcessListener {
  fun startNotified(event: ProcessEvent) {}
  fun processTerminated(event: ProcessEvent) {}
  fun processWillTerminate(event: ProcessEvent, willBeDestroyed: Boolean) {}
  fun onTextAvailable(event: ProcessEvent, outputType: Key<*>) {}
}
