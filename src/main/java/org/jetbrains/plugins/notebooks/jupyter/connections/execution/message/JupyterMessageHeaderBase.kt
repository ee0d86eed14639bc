/*
 * Wraps a header's JSON object and reads each field again on every access, under the names that
 * the schema gives. Changes made to json later show through the properties.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution.message

import com.fasterxml.jackson.databind.node.ObjectNode
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterNotebookSessionId

/** Reads the header fields from [json] under the names of the protocol schema. */
class JupyterMessageHeaderBase(
  override val json: ObjectNode,
  private val schema: JupyterProtocolSchema.JupyterProtocolHeaderSchema,
) : JupyterMessageHeader {
  /**
   * json.get returns null for an absent field, so a header without the id field (or, below, the
   * type field) throws here; the optional fields go through text instead.
   */
  override val messageId: JupyterMessageId
    get() = JupyterMessageId(json.get(schema.messageIdFieldName).asText())
  /**
   * An unrecognized value such as "foo_request" maps to UNKNOWN through byValue.
   */
  override val messageType: JupyterMessageType
    get() = JupyterMessageType.byValue(json.get(schema.messageTypeFieldName).asText())
  override val session: JupyterNotebookSessionId?
    get() = text(schema.sessionFieldName)?.let(::JupyterNotebookSessionId)
  override val username: String? get() = text(schema.usernameFieldName)
  override val date: String? get() = text(schema.dateFieldName)
  override val version: String? get() = text(schema.versionFieldName)

  /**
   * Returns null for an absent field and for a non-text value such as a JSON null or a number, so
   * {"session": null} yields no session.
   */
  private fun text(field: String): String? = json.get(field)?.takeIf { it.isTextual }?.asText()

  override fun toString(): String = json.toString()
}
