/*
 * Builds a comm_open message whose content carries comm_id, target_name and a data node that
 * defaults to a fresh empty object. Channel and type default to shell and comm_open, and the
 * header shares the builder's schema.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution.message

import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterNotebookSessionId
import com.fasterxml.jackson.databind.JsonNode
import org.jetbrains.plugins.notebooks.jackson

@Suppress("DEPRECATION")
internal class JupyterCommOpenMessageBuilder(
  sessionId: JupyterNotebookSessionId? = null,
  channel: JupyterMessageChannel = JupyterMessageChannel.SHELL,
  messageType: JupyterMessageType = JupyterMessageType.COMM_OPEN,
  targetName: String,
  data: JsonNode = jackson.createObjectNode(),
  commId: String,
  schema: JupyterProtocolSchema = createProtocolSchema(),
) : JupyterMessageBuilderBase(
  createHeader(sessionId, messageType, schema),
  content = jackson.createObjectNode().apply {
    put("comm_id", commId)
    put("target_name", targetName)
    /**
     * The explicit type argument lets Kotlin resolve Jackson's generic set.
     */
    set<JsonNode>("data", data)
  },
  channel = channel,
  schema = schema,
)
