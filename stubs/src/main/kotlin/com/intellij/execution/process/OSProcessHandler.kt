// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.process

import com.intellij.execution.configurations.GeneralCommandLine

/** Runs a process of a command line and tells its listeners. */
open class OSProcessHandler(val commandLine: GeneralCommandLine) {
  /**
   * No process starts here, unlike the IDE's.
   */
  private val listeners = java.util.concurrent.CopyOnWriteArrayList<ProcessListener>()

  fun addProcessListener(listener: ProcessListener) = listeners.add(listener)

  /** A handler that does not print the process' output. */
  class Silent(commandLine: GeneralCommandLine) : OSProcessHandler(commandLine)
}
