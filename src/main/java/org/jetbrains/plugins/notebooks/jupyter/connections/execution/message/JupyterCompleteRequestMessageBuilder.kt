/*
 * Builds a shell-channel completion request. Its content comes from createCompleteRequestContent
 * with the code and cursor position, and its header uses the same schema as the base.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution.message

import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterNotebookSessionId

@Suppress("DEPRECATION")
internal class JupyterCompleteRequestMessageBuilder(
  code: String,
  cursorPos: Int,
  sessionId: JupyterNotebookSessionId? = null,
  schema: JupyterProtocolSchema = createProtocolSchema(),
) : JupyterMessageBuilderBase(
  createHeader(sessionId, JupyterMessageType.COMPLETE_REQUEST, schema),
  content = createCompleteRequestContent(code, cursorPos),
  channel = JupyterMessageChannel.SHELL,
  schema = schema,
)
