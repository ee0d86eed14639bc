// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.configurations

import com.intellij.openapi.components.BaseState

/** The stored options of a run configuration that runs in a module. */
open class ModuleBasedConfigurationOptions : BaseState()
