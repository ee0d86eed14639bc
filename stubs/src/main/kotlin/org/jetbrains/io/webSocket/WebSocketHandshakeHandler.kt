// Stand-in for the host IDE's API: holds only what this project calls.
package org.jetbrains.io.webSocket

import io.netty.channel.ChannelHandlerContext
import io.netty.handler.codec.http.FullHttpRequest
import io.netty.handler.codec.http.HttpHeaderNames
import io.netty.handler.codec.http.QueryStringDecoder
import org.jetbrains.ide.HttpRequestHandler
import org.jetbrains.io.jsonRpc.Client
import org.jetbrains.io.jsonRpc.MessageServer

/** A web socket end point of the built-in web server: the stand-in makes no connections. */
abstract class WebSocketHandshakeHandler : HttpRequestHandler() {
  override fun isSupported(request: FullHttpRequest): Boolean =
    request.headers()[HttpHeaderNames.UPGRADE].equals("websocket", ignoreCase = true)

  override fun process(urlDecoder: QueryStringDecoder, request: FullHttpRequest, context: ChannelHandlerContext): Boolean = false

  open fun connected(client: Client, parameters: Map<String, List<String>>?) {}

  abstract fun disconnected(client: Client)

  protected abstract fun getMessageServer(): MessageServer
}
