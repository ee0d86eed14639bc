package org.jetbrains.plugins.notebooks.jupyter.connections.execution.message

/** An `input_request` of the kernel on the stdin channel: `input()` or `getpass()` waits for the reply. */
class JupyterInputRequestMessage(jupyterMessage: JupyterMessage) : JupyterMessage by jupyterMessage {
  /**
   * An empty or missing prompt reads as null.
   */
  val prompt: String?
    get() = messageContent["prompt"]?.asText()?.takeIf { it.isNotEmpty() }
  /**
   * A missing or non-boolean `password` field reads as false.
   */
  val isPassword: Boolean
    get() = messageContent["password"]?.asBoolean() ?: false
}
