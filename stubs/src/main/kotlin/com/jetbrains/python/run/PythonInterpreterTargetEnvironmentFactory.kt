// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.run

import com.intellij.execution.target.TargetEnvironmentRequest
import com.intellij.execution.target.local.LocalTargetEnvironmentRequest
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import com.jetbrains.python.run.target.HelpersAwareTargetEnvironmentRequest

/** Where a Python interpreter runs: every interpreter here is on this machine. */
object PythonInterpreterTargetEnvironmentFactory {
  @JvmStatic
  fun findPythonTargetInterpreter(sdk: Sdk, project: Project): HelpersAwareTargetEnvironmentRequest = object : HelpersAwareTargetEnvironmentRequest {
    override val targetEnvironmentRequest: TargetEnvironmentRequest = LocalTargetEnvironmentRequest()
  }
}
