// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.target.local

import com.intellij.execution.target.TargetEnvironment
import com.intellij.execution.target.TargetEnvironmentConfiguration
import com.intellij.execution.target.TargetEnvironmentRequest
import com.intellij.execution.target.TargetProgressIndicator

/** A process on this machine: its ports are this machine's. */
class LocalTargetEnvironmentRequest : TargetEnvironmentRequest {
  override val configuration: TargetEnvironmentConfiguration? get() = null

  /**
   * The environment made from this request reports no port bindings, whereas the IDE's local
   * environment maps each one to the same port on localhost.
   */
  override val targetPortBindings: MutableSet<TargetEnvironment.TargetPortBinding> = LinkedHashSet()
  override val localPortBindings: MutableSet<TargetEnvironment.LocalPortBinding> = LinkedHashSet()
  override val uploadVolumes: MutableSet<Any> = LinkedHashSet()
  override val downloadVolumes: MutableSet<Any> = LinkedHashSet()

  override fun duplicate(): TargetEnvironmentRequest = LocalTargetEnvironmentRequest().also {
    it.targetPortBindings += targetPortBindings
    it.localPortBindings += localPortBindings
  }

  override fun prepareEnvironment(targetProgressIndicator: TargetProgressIndicator): TargetEnvironment = LocalTargetEnvironment(this)
}
