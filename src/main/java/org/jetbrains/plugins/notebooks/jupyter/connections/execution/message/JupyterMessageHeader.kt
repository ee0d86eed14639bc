package org.jetbrains.plugins.notebooks.jupyter.connections.execution.message

/** The header of a [JupyterMessage]. */
interface JupyterMessageHeader {
  val messageType: JupyterMessageType
}
