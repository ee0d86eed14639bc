// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.target.local

import com.intellij.execution.target.TargetEnvironment
import com.intellij.execution.target.TargetEnvironmentConfiguration
import com.intellij.execution.target.TargetEnvironmentRequest
import com.intellij.execution.target.TargetProgressIndicator

/** What a process on this machine needs; its environment starts processes here. */
class LocalTargetEnvironmentRequest : TargetEnvironmentRequest {
  override val configuration: TargetEnvironmentConfiguration? = null

  override fun prepareEnvironment(targetProgressIndicator: TargetProgressIndicator): TargetEnvironment = LocalTargetEnvironment(this)
}
