package org.jetbrains.plugins.notebooks.jupyter.connections.execution.message

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterMetadataAware

/**
 * A message of the Jupyter kernel protocol: the whole JSON, its header, parent header, content and channel, its binary
 * buffers, and its metadata.
 */
interface JupyterMessage : JupyterMetadataAware<JsonNode> {
  val json: ObjectNode
  val buffers: List<ByteArray>
  val header: JupyterMessageHeader
  /**
   * Null when the message names no parent.
   */
  val parentHeader: JupyterMessageHeader?
  val messageContent: ObjectNode
  /**
   * The channel the message travels on; for received messages an unknown channel name reads as
   * ANY.
   */
  val channel: JupyterMessageChannel

  /** The message as a websocket frame: text, or the binary layout when it carries buffers. */
  fun serialize(): WebSocketMessage
}
