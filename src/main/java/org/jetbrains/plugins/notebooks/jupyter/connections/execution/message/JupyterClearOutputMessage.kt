/*
 * Views a delegated Jupyter message as a clear-output message and exposes the wait flag from its
 * content.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution.message

@Suppress("DEPRECATION")
internal class JupyterClearOutputMessage(jupyterMessage: JupyterMessage) : JupyterMessage by jupyterMessage {
  val wait: Boolean
    get() = messageContent["wait"].asBoolean()
}
