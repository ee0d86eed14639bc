/*
 * Declares the settable parts of a Jupyter message and a build() that assembles them into one.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution.message

import com.fasterxml.jackson.databind.node.ObjectNode

interface JupyterMessageBuilder {
  var header: JupyterMessageHeader
  var parentHeader: JupyterMessageHeader?
  var buffers: List<ByteArray>
  var content: ObjectNode
  var channel: JupyterMessageChannel

  val schema: JupyterProtocolSchema

  fun build(): JupyterMessage
}
