// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.target

import com.intellij.execution.target.TargetEnvironmentConfiguration

/** What an interpreter on a target keeps about that target: none is here. */
interface PyTargetAwareAdditionalData {
  val targetEnvironmentConfiguration: TargetEnvironmentConfiguration?
}
