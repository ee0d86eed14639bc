/*
 * Builds a comm message whose content holds comm_id and the caller's data node. Channel and type
 * default to shell and comm_msg, and buffers pass through unchanged.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution.message

import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterNotebookSessionId
import com.fasterxml.jackson.databind.JsonNode
import org.jetbrains.plugins.notebooks.jackson

@Suppress("DEPRECATION")
internal class JupyterCommMessageBuilder(
  sessionId: JupyterNotebookSessionId? = null,
  channel: JupyterMessageChannel = JupyterMessageChannel.SHELL,
  messageType: JupyterMessageType = JupyterMessageType.COMM_MSG,
  data: JsonNode,
  commId: String,
  schema: JupyterProtocolSchema = createProtocolSchema(),
  buffers: List<ByteArray> = listOf(),
) : JupyterMessageBuilderBase(
  createHeader(sessionId, messageType, schema),
  buffers = buffers,
  content = jackson.createObjectNode().apply {
    put("comm_id", commId)
    /**
     * The explicit type argument is needed because Kotlin cannot infer the return type of
     * Jackson's generic set here.
     */
    set<JsonNode>("data", data)
  },
  channel = channel,
  schema = schema,
)
