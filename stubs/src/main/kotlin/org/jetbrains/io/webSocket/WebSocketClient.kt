// Stand-in for the host IDE's API: holds only what this project calls.
package org.jetbrains.io.webSocket

import io.netty.buffer.ByteBuf
import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame
import org.jetbrains.io.jsonRpc.Client

/** A web socket client of the built-in web server: the stand-in keeps the frames it is sent. */
open class WebSocketClient : Client() {
  val sentFrames: MutableList<Pair<ByteArray, Boolean>> = ArrayList()
  var isDisconnected: Boolean = false
    private set

  /** Sends [content] as a binary frame, or as a text frame when [binary] is false. */
  fun sendFrame(content: ByteBuf, binary: Boolean) {
    val bytes = ByteArray(content.readableBytes())
    content.readBytes(bytes)
    sentFrames += bytes to binary
  }

  fun sendHeartbeat() {}

  fun disconnect(frame: CloseWebSocketFrame) {
    isDisconnected = true
  }
}
