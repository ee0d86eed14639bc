/*
 * Thrown when a message is sent on a websocket that is closing or already closed.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution

class JupyterWebSocketClientClosedException : RuntimeException {
  constructor() : super()

  constructor(message: String?, cause: Throwable) : super(message, cause)
}
