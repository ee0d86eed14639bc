/*
 * Builds a DEBUG_REQUEST message on the control channel and handles the header, channel and schema
 * the same way JupyterDebugRequestMessageBuilder does. Only the JSON content supplied by the
 * caller distinguishes this request.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote

import com.fasterxml.jackson.databind.node.ObjectNode
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterNotebookSessionId
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessageBuilderBase
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessageChannel
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessageType
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterProtocolSchema
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.createHeader
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.createProtocolSchema

/**
 * The header is passed positionally as the first base argument. The default schema comes from
 * createProtocolSchema and is shared by the header and the builder, and the content property stays
 * replaceable.
 */
class JupyterDumpCellRequestMessageBuilder(
  override var content: ObjectNode,
  sessionId: JupyterNotebookSessionId? = null,
  schema: JupyterProtocolSchema = createProtocolSchema(),
) : JupyterMessageBuilderBase(
  createHeader(sessionId, JupyterMessageType.DEBUG_REQUEST, schema),
  content = content,
  channel = JupyterMessageChannel.CONTROL,
  schema = schema,
)
