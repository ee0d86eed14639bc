// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.target

/** A command line to run on a target: the command and its arguments, the working folder, the environment. */
class TargetedCommandLine(val commandLine: List<String>, val workingDirectory: String?, val environmentVariables: Map<String, String>) {
  val charset: java.nio.charset.Charset get() = Charsets.UTF_8

  fun collectCommandsSynchronously(): List<String> = commandLine

  fun getCommandPresentation(target: TargetEnvironment): String = commandLine.joinToString(" ")
}
