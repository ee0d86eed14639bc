package org.jetbrains.plugins.notebooks.jupyter.nbformat

import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import org.jetbrains.plugins.notebooks.jackson
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessageType

// update_display_data messages are stored as display_data outputs
internal fun ObjectNode.setOutputType(message: JupyterMessage) {
  val type = message.header.messageType.let {
    if (it == JupyterMessageType.UPDATE_DISPLAY_DATA) {
      JupyterMessageType.DISPLAY_DATA
    }
    else {
      it
    }
  }
  put("output_type", type.value)
}

// Returns the plain text of the payload data when the payload source is "page", otherwise null
fun getIntrospectionInfo(message: JupyterMessage): String? {
  val array = message.messageContent.get("payload") as? ArrayNode ?: return null
  val objectNodes = array.filterIsInstance<ObjectNode>()
  // Only the first payload entry that has a "source" decides the result. toString gives JSON text,
  // so the quoted form is what gets compared.
  return objectNodes.mapNotNull { it["source"] }.firstOrNull()?.let { source ->
    if (source.toString() == "\"page\"") {
      // The text/plain values of all entries are joined with ", " and keep their JSON quoting.
      objectNodes.mapNotNull { it["data"] }.map { data -> data["text/plain"] }.joinToString { it.toString() }
    }
    else {
      null
    }
  }
}

internal fun addMessageContentToArray(message: JupyterMessage, current: ArrayNode) {
  // NewLineProcessor does all its work in its constructor, appending to or rewriting the end of
  // current.
  message.messageContent.get("text").asText()?.let { NewLineProcessor(current, it) }
}

/** The outputs over a cell's `outputs` array, each typed by its `output_type`. */
class JupyterOutputsBase(override val json: ArrayNode) : JupyterOutputs {
  override val outputs: List<JupyterOutput>
    get() = json.filterIsInstance<ObjectNode>().map { node ->
      val output = JupyterOutputBase(node)
      when (output.outputType) {
        JupyterOutputType.STREAM -> JupyterStreamOutput(output)
        JupyterOutputType.DISPLAY_DATA -> JupyterDisplayDataOutput(output)
        JupyterOutputType.EXECUTE_RESULT -> JupyterExecuteResultOutput(output)
        JupyterOutputType.ERROR -> JupyterErrorOutput(output)
      }
    }

  companion object {
    /** The output that a kernel message makes, or null for a message that makes none. */
    @JvmStatic
    fun fromMessage(message: JupyterMessage): JupyterOutput? = when (message.header.messageType) {
      JupyterMessageType.STREAM -> JupyterStreamOutput.fromMessage(message)
      JupyterMessageType.DISPLAY_DATA, JupyterMessageType.UPDATE_DISPLAY_DATA -> JupyterDisplayDataOutput.fromMessage(message)
      JupyterMessageType.EXECUTE_RESULT -> JupyterExecuteResultOutput.fromMessage(message)
      JupyterMessageType.ERROR -> JupyterErrorOutput.fromMessage(message)
      else -> null
    }

    /**
     * The outputs after a kernel message: a stream continues the last output when that is the same stream, any
     * other output is appended.
     */
    @JvmStatic
    fun update(outputs: JupyterOutputs?, message: JupyterMessage): JupyterOutputs {
      val array = outputs?.json?.deepCopy() ?: jackson.createArrayNode()
      val output = fromMessage(message) ?: return JupyterOutputsBase(array)
      val last = array.lastOrNull() as? ObjectNode
      if (output is JupyterStreamOutput && last?.get("output_type")?.asText() == "stream" && last.get("name")?.asText() == output.name) {
        addMessageContentToArray(message, last.get("text") as? ArrayNode ?: last.putArray("text"))
      }
      else {
        array.add(output.json)
      }
      return JupyterOutputsBase(array)
    }
  }
}
