package org.jetbrains.plugins.notebooks.jupyter.connections.execution.message

import com.fasterxml.jackson.databind.node.ObjectNode

/** A message of the Jupyter kernel protocol: the whole JSON, its header, parent header, content and channel, and its binary buffers. */
interface JupyterMessage {
  val json: ObjectNode
  val buffers: List<ByteArray>
  var header: JupyterMessageHeader
  var parentHeader: JupyterMessageHeader?
  val metadata: ObjectNode?
  var messageContent: ObjectNode
  var channel: JupyterMessageChannel

  /** The message as a websocket frame: text, or the binary layout when it carries buffers. */
  fun serialize(): WebSocketMessage
}
