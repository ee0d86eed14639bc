package org.jetbrains.plugins.notebooks.jupyter.connections.execution.message

import org.jetbrains.plugins.notebooks.jackson
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterNotebookSessionId

/** The reply to an [JupyterInputRequestMessage]: the text that the user typed, on the stdin channel. */
internal class JupyterInputReplyMessageBuilder(
  value: String,
  sessionId: JupyterNotebookSessionId?,
  schema: JupyterProtocolSchema = createProtocolSchema(),
) : JupyterMessageBuilderBase(
  createHeader(sessionId, JupyterMessageType.INPUT_REPLY, schema),
  content = jackson.createObjectNode().put("value", value),
  channel = JupyterMessageChannel.STDIN,
  schema = schema,
)
