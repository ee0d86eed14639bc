// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.target.local

import com.intellij.execution.target.TargetEnvironment
import com.intellij.execution.target.TargetEnvironmentRequest
import com.intellij.execution.target.TargetedCommandLine
import com.intellij.openapi.progress.ProgressIndicator
import java.io.File

/** This machine: a command line runs as a local process. */
class LocalTargetEnvironment(request: TargetEnvironmentRequest) : TargetEnvironment(request) {
  override fun createProcess(commandLine: TargetedCommandLine, indicator: ProgressIndicator): Process =
    ProcessBuilder(commandLine.collectCommandsSynchronously())
      .apply { commandLine.workingDirectory?.let { directory(File(it)) } }
      .apply { environment().putAll(commandLine.environmentVariables) }
      .start()
}
