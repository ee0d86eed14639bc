/*
 * Singleton predicate that returns true for stopped-event messages and false for everything else.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote

import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage

internal object JupyterKernelClientRemoteDebugExtensionsNextClosure2 : (JupyterMessage) -> Boolean {
  override fun invoke(message: JupyterMessage): Boolean = message.isStoppedEvent
}
