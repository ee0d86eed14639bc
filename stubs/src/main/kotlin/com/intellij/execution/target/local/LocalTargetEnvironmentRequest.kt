// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.target.local

import com.intellij.execution.target.TargetEnvironmentConfiguration
import com.intellij.execution.target.TargetEnvironmentRequest

/** What a process on this machine needs. */
class LocalTargetEnvironmentRequest : TargetEnvironmentRequest {
  override val configuration: TargetEnvironmentConfiguration? = null
}
