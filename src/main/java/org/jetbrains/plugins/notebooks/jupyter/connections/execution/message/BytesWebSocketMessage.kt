/*
 * Carries a binary WebSocket payload; toString shows the unread byte count, limit minus position.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution.message

import java.nio.ByteBuffer

class BytesWebSocketMessage(val bytes: ByteBuffer) : WebSocketMessage() {
  override fun toString(): String = "${javaClass.simpleName} size=${bytes.limit() - bytes.position()}"
}
