// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.configurations

/** A setting that keeps a run configuration from running. */
open class RuntimeConfigurationError(message: String?) : RuntimeConfigurationException(message)
