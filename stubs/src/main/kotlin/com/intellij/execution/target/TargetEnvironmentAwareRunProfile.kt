// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.target

import com.intellij.execution.configurations.RunProfile

/** A run profile that can run on a target. */
interface TargetEnvironmentAwareRunProfile : RunProfile {
  fun canRunOn(target: TargetEnvironmentConfiguration): Boolean
  fun getDefaultLanguageRuntimeType(): LanguageRuntimeType<*>?
  fun getDefaultTargetName(): String?
  fun setDefaultTargetName(targetName: String?)
}
