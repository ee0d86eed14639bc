/*
 * Wraps a notebook output whose payload is a MIME-keyed "data" object, and offers its text/plain
 * entry as copy text. fromMessage builds the backing JSON from a kernel message's content by
 * copying "data" and "metadata", sets the output type, then wraps it.
 */
package org.jetbrains.plugins.notebooks.jupyter.nbformat

import com.fasterxml.jackson.databind.node.ObjectNode
import org.jetbrains.plugins.notebooks.jackson
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage
import org.jetbrains.plugins.notebooks.jupyter.tables.newapi.elementToString

open class JupyterDisplayDataOutput(output: JupyterOutput) : JupyterOutputBaseMetadataAware(output.json) {
  /**
   * Unchecked cast: a missing or non-object "data" entry throws on access.
   */
  val data: ObjectNode
    get() = json.get(dataKey) as ObjectNode

  override val textForCopy: String?
    get() {
      // Null when the bundle has no text/plain entry.
      return data.get("text/plain")?.let { elementToString(it) }
    }

  companion object {
    fun fromMessage(message: JupyterMessage): JupyterDisplayDataOutput {
      val content = message.messageContent
      val node = jackson.createObjectNode()
      val dataValue = content.get("data")
      node.set<ObjectNode>(dataKey, dataValue)
      node.set<ObjectNode>("metadata", content.get("metadata"))
      node.setOutputType(message)
      return JupyterDisplayDataOutput(JupyterOutputBase(node))
    }

    const val dataKey = "data"
  }
}
