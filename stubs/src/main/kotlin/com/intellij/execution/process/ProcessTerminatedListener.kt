// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.process

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key

/** Prints the exit code of a process when it ends, as its console shows it. */
object ProcessTerminatedListener {
  @JvmStatic
  fun attach(processHandler: ProcessHandler, project: Project?) = processHandler.addProcessListener(object : ProcessListener {
    override fun processTerminated(event: ProcessEvent) {
      processHandler.notifyTextAvailable("\nProcess finished with exit code ${event.exitCode}\n", ProcessOutputTypes.SYSTEM)
    }
  })
}
