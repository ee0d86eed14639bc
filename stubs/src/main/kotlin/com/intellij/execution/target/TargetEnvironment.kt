// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.target

import com.intellij.openapi.progress.ProgressIndicator

/** A prepared environment on a target. */
abstract class TargetEnvironment(val request: TargetEnvironmentRequest) {
  /** Ports of the target reached from this machine: the port asked for, and where each one is found. */
  open val targetPortBindings: Map<TargetPortBinding, ResolvedPortBinding> get() = emptyMap()

  abstract fun createProcess(commandLine: TargetedCommandLine, indicator: ProgressIndicator): Process

  data class TargetPortBinding(val local: Int?, val target: Int)

  data class LocalPortBinding(val local: Int, val target: Int?)

  data class ResolvedPortBinding(val localEndpoint: HostPort, val targetEndpoint: HostPort)

  open fun shutdown() {}

  /** Local folders uploaded to the target, by their root there. */
  open val uploadVolumes: Map<Any, UploadableVolume> get() = emptyMap()

  interface UploadableVolume {
    val localRoot: java.nio.file.Path
    val targetRoot: FullPathOnTarget
  }
}
