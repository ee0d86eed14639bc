// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.configuration

import com.intellij.execution.configurations.RunConfigurationBase
import com.intellij.execution.configurations.RunnerSettings
import com.intellij.openapi.extensions.ExtensionPointName
import org.jdom.Element

/** Hands a run configuration to the extensions of a point that apply to it. */
open class RunConfigurationExtensionsManager<U : RunConfigurationBase<*>, T : RunConfigurationExtensionBase<U>>(
  private val extensionPoint: ExtensionPointName<T>,
) {
  protected fun processEnabledExtensions(configuration: U, runnerSettings: RunnerSettings?, processor: (T) -> Unit) {
    extensionPoint.extensionList.filter { it.isApplicableFor(configuration) && it.isEnabledFor(configuration, runnerSettings) }.forEach(processor)
  }

  fun readExternal(configuration: U, element: Element) {
    extensionPoint.extensionList.filter { it.isApplicableFor(configuration) }.forEach { it.readExternal(configuration, element) }
  }

  fun writeExternal(configuration: U, element: Element) {
    extensionPoint.extensionList.filter { it.isApplicableFor(configuration) }.forEach { it.writeExternal(configuration, element) }
  }
}
