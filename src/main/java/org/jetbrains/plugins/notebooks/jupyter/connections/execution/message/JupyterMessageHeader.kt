package org.jetbrains.plugins.notebooks.jupyter.connections.execution.message

import com.fasterxml.jackson.databind.node.ObjectNode
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterNotebookSessionId

/** The header of a [JupyterMessage], a view onto its [json]. */
interface JupyterMessageHeader {
  val json: ObjectNode
  /**
   * In JupyterMessageHeaderBase, session, username, date and version are null when their field is
   * absent or not text.
   */
  val messageId: JupyterMessageId
  val messageType: JupyterMessageType
  val session: JupyterNotebookSessionId?
  val username: String?
  /** The ISO 8601 time that the sender wrote, as text. */
  val date: String?
  val version: String?
}
