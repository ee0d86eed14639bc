/*
 * A display-data output that also carries the kernel's execution count. fromMessage copies data,
 * execution_count and metadata from the message content, sets the output type, and then wraps the
 * node.
 */
package org.jetbrains.plugins.notebooks.jupyter.nbformat

import com.fasterxml.jackson.databind.node.ObjectNode
import org.jetbrains.plugins.notebooks.jackson
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage

class JupyterExecuteResultOutput(output: JupyterOutput) : JupyterDisplayDataOutput(output) {
  /**
   * Read once at construction; a missing field throws here.
   */
  val executionCount: Int = json.get("execution_count").asInt()

  companion object {
    fun fromMessage(message: JupyterMessage): JupyterExecuteResultOutput {
      val content = message.messageContent
      val node = jackson.createObjectNode()

      node.set<ObjectNode>(JupyterDisplayDataOutput.dataKey, content.get(JupyterDisplayDataOutput.dataKey))
      // Written as a long, but read back above with asInt.
      node.put("execution_count", message.messageContent["execution_count"].asLong())
      node.set<ObjectNode>("metadata", content.get("metadata"))
      node.setOutputType(message)

      return JupyterExecuteResultOutput(JupyterOutputBase(node))
    }
  }
}
