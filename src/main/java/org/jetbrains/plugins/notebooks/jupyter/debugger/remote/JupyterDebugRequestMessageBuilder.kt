/*
 * Builds a Jupyter debug request message. The header is created from the optional session id with
 * the DEBUG_REQUEST type, the channel is set to CONTROL, and the content is the caller's JSON
 * object.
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
 * Because content is an overriding var, it can be replaced after construction. One schema instance
 * feeds both createHeader and the base builder, and a null sessionId is passed straight to
 * createHeader.
 */
class JupyterDebugRequestMessageBuilder(
  override var content: ObjectNode,
  sessionId: JupyterNotebookSessionId? = null,
  schema: JupyterProtocolSchema = createProtocolSchema(),
) : JupyterMessageBuilderBase(
  header = createHeader(sessionId, JupyterMessageType.DEBUG_REQUEST, schema),
  content = content,
  channel = JupyterMessageChannel.CONTROL,
  schema = schema,
)
