/*
 * Payload of a "commMessage": its `messageId` is reused in the outgoing header, and `data`
 * defaults to an empty JSON array when absent.
 */
package org.jetbrains.plugins.notebooks.jupyter.messages.processors

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.JsonNodeFactory
import java.util.UUID

data class JupyterCommMessage(
  val messageId: UUID,
  val commId: String,
  val messageType: String,
  val data: JsonNode = ArrayNode(JsonNodeFactory(false))
)
