/*
 * Reads comm fields from a delegated Jupyter message, where update, state and msgId are looked up
 * inside the content's data object.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution.message

import com.fasterxml.jackson.databind.JsonNode

@Suppress("DEPRECATION")
class JupyterCommMessage(jupyterMessage: JupyterMessage) : JupyterMessage by jupyterMessage {
  val commId: String
    get() = messageContent["comm_id"].asText()!!
  val data: JsonNode
    get() = messageContent["data"]!!
  /**
   * A missing method yields false.
   */
  val update: Boolean
    get() = data["method"]?.asText() == "update"
  val state: JsonNode?
    get() = data["state"]
  val msgId: String?
    get() {
      val state = state
      return state?.get("msg_id")?.asText()
    }
}
