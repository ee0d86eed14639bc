/*
 * Represents a kernel error output. Name, value and traceback are read eagerly from the JSON at
 * construction, so a missing field fails there, not later. fromMessage copies those three fields
 * from the kernel message into a new node and sets the output type.
 */
package org.jetbrains.plugins.notebooks.jupyter.nbformat

import com.fasterxml.jackson.databind.node.ObjectNode
import org.jetbrains.plugins.notebooks.jackson
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage

class JupyterErrorOutput(output: JupyterOutput) : JupyterOutputBase(output.json) {
  val ename: String = json["ename"].asText()
  val evalue: String = json["evalue"].asText()
  val traceback: List<String> = json["traceback"].map { it.asText() }
  /**
   * Gives one traceback entry per line, for example ["a", "b"] becomes "a\nb".
   */
  override val textForCopy: String
    get() = traceback.joinToString(separator = "\n")

  companion object {
    fun fromMessage(message: JupyterMessage): JupyterErrorOutput {
      val content = message.messageContent
      val node = jackson.createObjectNode()
      node.put("ename", content["ename"].asText())
      node.put("evalue", content["evalue"].asText())
      node.setOutputType(message)
      val tracebackValue = content["traceback"]
      node.set<ObjectNode>("traceback", tracebackValue)

      return JupyterErrorOutput(JupyterOutputBase(node))
    }
  }
}
