package org.jetbrains.plugins.notebooks.jupyter.connections.execution.message

/** The `msg_id` of a message; replies name it in their parent header. */
@JvmInline
value class JupyterMessageId(val id: String)
