package org.jetbrains.plugins.notebooks.jupyter.connections.execution.message

import com.fasterxml.jackson.databind.node.ObjectNode

/** A message of the Jupyter kernel protocol: its header and its content. */
interface JupyterMessage {
  val header: JupyterMessageHeader
  val messageContent: ObjectNode
}
