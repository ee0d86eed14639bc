package org.jetbrains.plugins.notebooks.jupyter.server

import com.intellij.openapi.module.Module

// Keeps a running or pending execution; a missing or finished one is replaced by the new execution.
internal class JupyterServerServiceViaRunConfigurationsStartManagedServerImplActualExecutionsClosure1x1x1(
  private val newExecution: JupyterExecution
) : (Module, JupyterExecution?) -> JupyterExecution? {
  override fun invoke(module: Module, currentExecution: JupyterExecution?): JupyterExecution? {
    // A null current execution means nothing runs for the module yet, so the new execution is
    // taken.
    return when (val state = currentExecution?.state) {
      null -> newExecution
      is JupyterServerStarted,
      JupyterServerStarting,
      JupyterServerStopped -> currentExecution
      // A finished execution is never reused, so a new start replaces it, while stopped, starting
      // or started ones are kept.
      JupyterServerFinished -> newExecution
    }
  }
}
