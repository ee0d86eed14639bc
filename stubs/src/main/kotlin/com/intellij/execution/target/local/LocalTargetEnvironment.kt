// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.target.local

import com.intellij.execution.target.TargetEnvironment
import com.intellij.execution.target.TargetedCommandLine
import com.intellij.openapi.progress.ProgressIndicator
import java.io.File

/** This machine: processes start with ProcessBuilder. */
class LocalTargetEnvironment(request: LocalTargetEnvironmentRequest) : TargetEnvironment(request) {
  override fun createProcess(commandLine: TargetedCommandLine, indicator: ProgressIndicator): Process =
    ProcessBuilder(commandLine.collectCommandsSynchronously()).apply {
      commandLine.workingDirectory?.let { directory(File(it)) }
      environment().putAll(commandLine.environmentVariables)
    }.start()
}
