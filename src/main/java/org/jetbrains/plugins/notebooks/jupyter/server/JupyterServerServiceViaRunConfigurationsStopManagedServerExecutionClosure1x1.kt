/*
 * Predicate object that returns true only for an execution equal, by ==, to the captured one.
 */
package org.jetbrains.plugins.notebooks.jupyter.server

internal class JupyterServerServiceViaRunConfigurationsStopManagedServerExecutionClosure1x1(
  private val execution: JupyterExecution
) : (JupyterExecution) -> Boolean {
  override fun invoke(it: JupyterExecution): Boolean {
    return it == execution
  }
}
