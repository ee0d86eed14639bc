// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.target

/** Where a process runs (a remote machine, a container, WSL); here nothing but this machine runs processes. */
abstract class TargetEnvironmentConfiguration {
  open val displayName: String get() = ""

  /** A request for an environment on this target; no target but this machine can be had here. */
  open fun createEnvironmentRequest(project: com.intellij.openapi.project.Project?): TargetEnvironmentRequest =
    throw UnsupportedOperationException("No run target but this machine: $displayName")
}

/** Whether the configuration is kept in the settings; this machine (null) always is. */
fun TargetEnvironmentConfiguration?.isPersistent(): Boolean = this == null || this is PersistentTargetEnvironmentConfiguration
