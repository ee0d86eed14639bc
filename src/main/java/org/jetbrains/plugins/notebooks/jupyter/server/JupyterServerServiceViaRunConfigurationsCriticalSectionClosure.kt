/*
 * Holds a per-module map of Jupyter executions in a plain, unsynchronized HashMap.
 */
package org.jetbrains.plugins.notebooks.jupyter.server

import com.intellij.openapi.module.Module

internal class JupyterServerServiceViaRunConfigurationsCriticalSectionClosure internal constructor() {
  val executions: MutableMap<Module, JupyterExecution> = HashMap()
}
