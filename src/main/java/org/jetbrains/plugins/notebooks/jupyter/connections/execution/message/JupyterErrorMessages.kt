/*
 * Reads a server error body as JSON into a message and an optional traceback. It returns null
 * unless the root is an object with a scalar message field.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution.message

import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.node.ObjectNode
import com.fasterxml.jackson.databind.node.ValueNode
import org.jetbrains.plugins.notebooks.jackson

@Suppress("DEPRECATION")
internal fun tryParseServerErrorResponseAsJson(content: String): JupyterServerErrorResponse? {
  try {
    val rootNode = jackson.readTree(content) as? ObjectNode
    val message = (rootNode?.get("message") as? ValueNode)?.asText()
    val traceback = (rootNode?.get("traceback") as? ValueNode)?.asText()
    return message?.let { JupyterServerErrorResponse(message, traceback) }
  }
  catch(e: JsonProcessingException) {
    // Malformed JSON yields null instead of throwing.
    return null
  }
}
