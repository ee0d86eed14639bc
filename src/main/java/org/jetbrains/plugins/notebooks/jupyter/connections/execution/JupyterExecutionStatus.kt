/*
 * Outcome of a Jupyter execution: success, error or aborted.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution

enum class JupyterExecutionStatus {
  OK,
  ERROR,
  ABORTED
}
