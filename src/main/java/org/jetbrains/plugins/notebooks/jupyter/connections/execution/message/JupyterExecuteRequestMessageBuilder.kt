/*
 * Builds a shell-channel execute request for source code. createExecuteRequestContent receives the
 * source and the silent flag, and the header shares the base's schema, which defaults to a new
 * one.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution.message

import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterNotebookSessionId

@Suppress("DEPRECATION")
internal class JupyterExecuteRequestMessageBuilder(
  source: String,
  sessionId: JupyterNotebookSessionId? = null,
  schema: JupyterProtocolSchema = createProtocolSchema(),
  silent: Boolean,
) : JupyterMessageBuilderBase(
  createHeader(sessionId, JupyterMessageType.EXECUTE_REQUEST, schema),
  content = createExecuteRequestContent(source, silent),
  channel = JupyterMessageChannel.SHELL,
  schema = schema,
)
