// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.configurations

import com.intellij.openapi.options.ConfigurationException

/** A run configuration's settings are wrong. */
open class RuntimeConfigurationException(message: String?) : ConfigurationException(message)
