/*
 * Builds a message by starting from an empty JSON object and setting each part through the
 * message's own setters.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution.message

import com.fasterxml.jackson.databind.node.ObjectNode
import org.jetbrains.plugins.notebooks.jackson

open class JupyterMessageBuilderBase(
  override var header: JupyterMessageHeader,
  override var parentHeader: JupyterMessageHeader? = null,
  override var buffers: List<ByteArray> = emptyList(),
  override var content: ObjectNode,
  override var channel: JupyterMessageChannel,
  override val schema: JupyterProtocolSchema
) : JupyterMessageBuilder {
  override fun build(): JupyterMessage {
    val target = JupyterMessageBase(jackson.createObjectNode(), buffers, schema)
    target.header = header
    // A null parent header is written as an empty object.
    target.parentHeader = parentHeader
    // The content object is inserted as it is, not copied, so later changes to it show in the
    // built message.
    target.messageContent = content
    target.channel = channel
    return target
  }
}
