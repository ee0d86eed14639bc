/*
 * A single shared callback that accepts a message id and ignores it, doing no tracking at all.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution

import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessageId

internal object JupyterCellExecutionManagerSilentExecuteViaSessionClosure : (JupyterMessageId) -> Unit {
  override fun invoke(it: JupyterMessageId) {
  }
}
