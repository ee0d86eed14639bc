/*
 * Serves as a stop signal that travels the same JupyterMessage path as kernel messages: the
 * preview socket recognises it by type and closes its valve instead of sending anything. Every
 * header, content, metadata and serialize member throws UnsupportedOperationException, so an
 * instance must be caught by that type check before any other code reads it.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessageChannel
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessageHeader
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.WebSocketMessage

class JupyterStopMessage: JupyterMessage {
  override val header: JupyterMessageHeader
    get() = throw UnsupportedOperationException()
  override val parentHeader: JupyterMessageHeader
    get() = throw UnsupportedOperationException()
  override val buffers: List<ByteArray>
    get() = throw UnsupportedOperationException()
  override val messageContent: ObjectNode
    get() = throw UnsupportedOperationException()
  override val channel: JupyterMessageChannel
    get() = throw UnsupportedOperationException()
  override val json: ObjectNode
    get() = throw UnsupportedOperationException()

  /**
   * Throws unconditionally; JupyterPreviewApiSocket tests for this type before calling serialize
   * on any message.
   */
  override fun serialize(): WebSocketMessage {
    throw UnsupportedOperationException()
  }

  override val keys: Set<String>
    get() = throw UnsupportedOperationException()

  override fun setMetadata(key: String, value: JsonNode) {
    throw UnsupportedOperationException()
  }

  override fun getMetadata(key: String): JsonNode? {
    throw UnsupportedOperationException()
  }

  override fun removeMetadata(key: String) {
    throw UnsupportedOperationException()
  }
}
