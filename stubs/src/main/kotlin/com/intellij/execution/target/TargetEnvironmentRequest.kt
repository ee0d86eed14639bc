// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.target

/** What a process on a target needs; its configuration is null for this machine. */
interface TargetEnvironmentRequest {
  val configuration: TargetEnvironmentConfiguration?

  /** The platform of the target: its path separators. */
  val targetPlatform: TargetPlatform get() = TargetPlatform.CURRENT

  /** Ports of the target that a process listens on and this machine reaches. */
  val targetPortBindings: MutableSet<TargetEnvironment.TargetPortBinding>

  /** Ports of this machine that the target reaches. */
  val localPortBindings: MutableSet<TargetEnvironment.LocalPortBinding>

  /** Folders copied between this machine and the target. */
  val uploadVolumes: MutableSet<Any>
  val downloadVolumes: MutableSet<Any>

  /** The same request, with copies of its sets. */
  fun duplicate(): TargetEnvironmentRequest

  fun prepareEnvironment(targetProgressIndicator: TargetProgressIndicator): TargetEnvironment =
    throw UnsupportedOperationException("No environment on this target")
}
