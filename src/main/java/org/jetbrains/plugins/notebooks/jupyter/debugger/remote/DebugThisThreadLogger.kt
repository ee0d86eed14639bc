/*
 * A function object that writes the id of each created debug_this_thread message to the remote
 * debug log at debug level.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote

import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessageId

/**
 * Logs the id of a created 'debugpy.debug_this_thread()' message.
 */
internal object DebugThisThreadLogger : ((JupyterMessageId) -> Unit) {

  override fun invoke(message: JupyterMessageId) {
    JupyterRemoteDebugLog.LOG.debug("Created 'debugpy.debug_this_thread()' message: $message.")
  }
}
