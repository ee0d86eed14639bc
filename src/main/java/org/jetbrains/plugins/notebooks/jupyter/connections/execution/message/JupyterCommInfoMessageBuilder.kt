/*
 * Builds a comm-info request on the shell channel with empty JSON content. The header and the base
 * builder share one schema, which is created by default when none is passed.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution.message

import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterNotebookSessionId
import org.jetbrains.plugins.notebooks.jackson

@Suppress("DEPRECATION")
internal class JupyterCommInfoMessageBuilder(
  sessionId: JupyterNotebookSessionId? = null,
  schema: JupyterProtocolSchema = createProtocolSchema(),
) : JupyterMessageBuilderBase(
  createHeader(sessionId, JupyterMessageType.COMM_INFO_REQUEST, schema),
  content = jackson.createObjectNode(),
  channel = JupyterMessageChannel.SHELL,
  schema = schema,
)
