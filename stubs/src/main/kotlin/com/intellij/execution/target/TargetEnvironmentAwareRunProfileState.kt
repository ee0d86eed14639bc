// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.target

import com.intellij.execution.configurations.RunProfileState

/** A run profile state that prepares the target environment of its process. */
interface TargetEnvironmentAwareRunProfileState : RunProfileState {
  fun createCustomTargetEnvironmentRequest(): TargetEnvironmentRequest? = null
  fun prepareTargetEnvironmentRequest(request: TargetEnvironmentRequest, targetProgressIndicator: TargetProgressIndicator)
  fun handleCreatedTargetEnvironment(targetEnvironment: TargetEnvironment, targetProgressIndicator: TargetProgressIndicator)
}
