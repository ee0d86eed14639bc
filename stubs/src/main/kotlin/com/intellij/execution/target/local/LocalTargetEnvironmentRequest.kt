// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.target.local

import com.intellij.execution.target.TargetEnvironment
import com.intellij.execution.target.TargetEnvironmentConfiguration
import com.intellij.execution.target.TargetEnvironmentRequest
import com.intellij.execution.target.TargetProgressIndicator

/** A process on this machine. */
class LocalTargetEnvironmentRequest : TargetEnvironmentRequest {
  override val configuration: TargetEnvironmentConfiguration? get() = null

  override fun prepareEnvironment(targetProgressIndicator: TargetProgressIndicator): TargetEnvironment = LocalTargetEnvironment(this)
}
