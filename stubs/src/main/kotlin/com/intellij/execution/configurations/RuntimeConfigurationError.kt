// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.configurations

/** A run configuration's settings are wrong so that it cannot run. */
class RuntimeConfigurationError(message: String?) : RuntimeConfigurationException(message)
