/*
 * Text WebSocket message; toString shows class name, text length and full text.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution.message

class StringWebSocketMessage(val string: String) : WebSocketMessage() {
  override fun toString(): String {
    return "${this::class.java.simpleName} size=${string.length}: $string"
  }
}
