// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.configuration

import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.configurations.RunConfigurationBase
import com.intellij.execution.configurations.RunnerSettings
import org.jdom.Element

/** An extension of a kind of run configuration: it may patch the command line and store data of its own. */
abstract class RunConfigurationExtensionBase<T : RunConfigurationBase<*>> {
  abstract fun isApplicableFor(configuration: T): Boolean

  open fun isEnabledFor(applicableConfiguration: T, runnerSettings: RunnerSettings?): Boolean = true

  protected abstract fun patchCommandLine(configuration: T, runnerSettings: RunnerSettings?, cmdLine: GeneralCommandLine, runnerId: String)

  open fun readExternal(runConfiguration: T, element: Element) {}

  open fun writeExternal(runConfiguration: T, element: Element) {}
}
