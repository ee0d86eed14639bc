/*
 * Tests each incoming Jupyter message and reports true only when it is a stopped event.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote

import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage

internal object JupyterKernelClientRemoteDebugExtensionsStepInClosure2 : (JupyterMessage) -> Boolean {
  override fun invoke(message: JupyterMessage): Boolean = message.isStoppedEvent
}
