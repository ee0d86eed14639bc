// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.configurations

import com.intellij.openapi.extensions.ExtensionPointName

/** Finds the registered run configuration types. */
object ConfigurationTypeUtil {
  @JvmStatic
  fun <T : ConfigurationType> findConfigurationType(configurationTypeClass: Class<T>): T =
    ExtensionPointName<ConfigurationType>("com.intellij.configurationType").extensionList.filterIsInstance(configurationTypeClass).firstOrNull()
    ?: throw IllegalStateException("${configurationTypeClass.name} is not registered")
}
