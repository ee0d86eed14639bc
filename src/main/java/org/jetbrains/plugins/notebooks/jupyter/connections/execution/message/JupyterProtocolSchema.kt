package org.jetbrains.plugins.notebooks.jupyter.connections.execution.message

/**
 * A schema for the most basic Jupyter Protocol messages.
 * It is versioned, and subclasses may override the default field names.
 */
open class JupyterProtocolSchema(val version: String, val isExplicit: Boolean = false) {
  /**
   * These are the default top-level message keys; a subclass overrides one when its protocol
   * version names the field differently.
   */
  open val headerFieldName = "header"
  open val parentHeaderFieldName = "parent_header"
  open val contentFieldName = "content"
  open val buffersFieldName = "buffers"
  open val channelFieldsName = "channel"

  /**
   * An inner class, so header field names are read through a schema instance and can vary with its
   * version.
   */
  open inner class JupyterProtocolHeaderSchema {
    open val messageIdFieldName = "msg_id"
    open val usernameFieldName = "username"
    open val sessionFieldName = "session"
    open val dateFieldName = "date"
    open val messageTypeFieldName = "msg_type"
    open val versionFieldName = "version"
  }
}
