// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.target

/** What a process on a target needs; its configuration is null for this machine. */
interface TargetEnvironmentRequest {
  val configuration: TargetEnvironmentConfiguration?

  fun prepareEnvironment(targetProgressIndicator: TargetProgressIndicator): TargetEnvironment =
    throw UnsupportedOperationException("No environment on this target")
}
