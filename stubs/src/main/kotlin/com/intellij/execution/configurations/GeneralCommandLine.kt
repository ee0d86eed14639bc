// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.configurations

/** A command line to start a process with. */
class GeneralCommandLine {
  var exePath: String = ""
    private set
  val parameters = ArrayList<String>()

  fun withExePath(path: String) = apply { exePath = path }

  fun withParameters(parameters: List<String>) = apply { this.parameters.addAll(parameters) }

  /**
   * Throws IOException; the IDE throws ExecutionException.
   */
  fun createProcess(): Process = ProcessBuilder(listOf(exePath) + parameters).start()
}
