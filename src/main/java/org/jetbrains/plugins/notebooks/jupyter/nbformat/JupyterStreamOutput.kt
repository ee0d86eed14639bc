/*
 * Reads a stream output's name and text lines from its JSON. It can also build a stream output
 * from a kernel message.
 */
package org.jetbrains.plugins.notebooks.jupyter.nbformat

import org.jetbrains.plugins.notebooks.jackson
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage

class JupyterStreamOutput(
  output: JupyterOutput
) : JupyterOutputBase(output.json) {

  /**
   * Lines are joined with no separator because each line keeps its own line ending.
   */
  override val textForCopy: String
    get() = text.joinToString("")

  /**
   * Name and text are read once, at construction, so later changes to json are not seen here.
   */
  val name: String = json["name"].asText()
  val text = json["text"].map { it.asText() }

  companion object {
    /**
     * NewLineProcessor fills the text array by splitting the message text into lines.
     */
    fun fromMessage(message: JupyterMessage): JupyterStreamOutput {
      val node = jackson.createObjectNode()
      node.put("name", message.messageContent["name"].asText())
      node.setOutputType(message)
      val array = node.putArray("text")
      addMessageContentToArray(message, array)
      return JupyterStreamOutput(JupyterOutputBase(node))
    }
  }
}
