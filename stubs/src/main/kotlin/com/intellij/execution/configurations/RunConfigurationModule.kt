// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.configurations

import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project

/** The module that a run configuration runs in, if any. */
open class RunConfigurationModule(val project: Project) {
  var module: Module? = null
}
