// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.target

import com.intellij.openapi.progress.ProgressIndicator

/** A prepared environment on a target. */
abstract class TargetEnvironment(val request: TargetEnvironmentRequest) {
  open fun createProcess(commandLine: TargetedCommandLine, indicator: ProgressIndicator): Process =
    throw UnsupportedOperationException("No processes on this target")

  open fun shutdown() {}
}
