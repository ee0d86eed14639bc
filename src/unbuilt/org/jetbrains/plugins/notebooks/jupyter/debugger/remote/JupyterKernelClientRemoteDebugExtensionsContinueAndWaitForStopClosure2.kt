/*
 * Matches only Jupyter messages whose isStoppedEvent is true, and yields false for any other
 * message.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote

import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage

internal object JupyterKernelClientRemoteDebugExtensionsContinueAndWaitForStopClosure2 : (JupyterMessage) -> Boolean {
  override fun invoke(message: JupyterMessage): Boolean = message.isStoppedEvent
}
