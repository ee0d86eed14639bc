// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.run.target

import com.intellij.execution.target.TargetEnvironmentRequest

/** The request of a Python interpreter's target, with Python's helper scripts on it. */
interface HelpersAwareTargetEnvironmentRequest {
  val targetEnvironmentRequest: TargetEnvironmentRequest
}
