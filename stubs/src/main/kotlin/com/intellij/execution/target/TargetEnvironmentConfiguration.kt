// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.target

/** Where a process runs (a remote machine, a container, WSL); here nothing but this machine runs processes. */
abstract class TargetEnvironmentConfiguration {
  open val displayName: String get() = ""

  /** A request for an environment of this target; only this machine runs processes here. */
  open fun createEnvironmentRequest(project: com.intellij.openapi.project.Project?): TargetEnvironmentRequest =
    com.intellij.execution.target.local.LocalTargetEnvironmentRequest()
}
