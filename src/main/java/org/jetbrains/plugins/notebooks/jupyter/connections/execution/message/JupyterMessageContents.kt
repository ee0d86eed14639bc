package org.jetbrains.plugins.notebooks.jupyter.connections.execution.message

import com.fasterxml.jackson.databind.node.ObjectNode
import org.jetbrains.plugins.notebooks.jackson
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterNotebookSessionId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.util.UUID

/** The schema of the messages that this client sends: the default version of the factory. */
fun createProtocolSchema(): JupyterProtocolSchema = JupyterProtocolSchemaFactory.createSchema()

/**
 * Same as the extension below with a fresh message id, for callers that pass the session as an
 * argument.
 */
fun createHeader(sessionId: JupyterNotebookSessionId?, messageType: JupyterMessageType, schema: JupyterProtocolSchema): JupyterMessageHeader =
  sessionId.createHeader(messageType, schema)

/** A new header of this session (an empty `session` when there is none), with a fresh message id unless one is given. */
fun JupyterNotebookSessionId?.createHeader(
  messageType: JupyterMessageType,
  schema: JupyterProtocolSchema = createProtocolSchema(),
  messageId: UUID = UUID.randomUUID(),
): JupyterMessageHeader {
  // The field names come from the schema, so this one path writes the header of whichever protocol
  // version the schema has.
  val fields = schema.JupyterProtocolHeaderSchema()
  val json = jackson.createObjectNode()
    .put(fields.messageIdFieldName, messageId.toString())
    .put(fields.usernameFieldName, System.getProperty("user.name"))
    .put(fields.sessionFieldName, this?.id ?: "")
    .put(fields.dateFieldName, ZonedDateTime.now(ZoneOffset.UTC).toString())
    .put(fields.messageTypeFieldName, messageType.value)
    .put(fields.versionFieldName, schema.version)
  return JupyterMessageHeaderBase(json, fields)
}

/**
 * A silent request also stays out of the history; stop_on_error asks the kernel to abort the
 * queued requests after an error. `user_expressions` is sent as an empty object.
 */
internal fun createExecuteRequestContent(source: String, silent: Boolean): ObjectNode =
  jackson.createObjectNode()
    .put("code", source)
    .put("silent", silent)
    .put("store_history", !silent)
    .put("allow_stdin", true)
    .put("stop_on_error", true)
    .also { it.putObject("user_expressions") }

/**
 * [cursorPos] is the offset of the cursor in [code].
 */
internal fun createCompleteRequestContent(code: String, cursorPos: Int): ObjectNode =
  jackson.createObjectNode().put("code", code).put("cursor_pos", cursorPos)
