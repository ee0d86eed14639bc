// Stand-in for the host IDE's API: holds only what this project calls.
package org.jetbrains.ide

import com.intellij.openapi.extensions.ExtensionPointName
import io.netty.buffer.Unpooled
import io.netty.channel.Channel
import io.netty.channel.ChannelHandlerContext
import io.netty.handler.codec.http.DefaultFullHttpResponse
import io.netty.handler.codec.http.FullHttpRequest
import io.netty.handler.codec.http.HttpHeaderNames
import io.netty.handler.codec.http.HttpHeaders
import io.netty.handler.codec.http.HttpMethod
import io.netty.handler.codec.http.HttpResponseStatus
import io.netty.handler.codec.http.HttpVersion
import io.netty.handler.codec.http.QueryStringDecoder

/** A handler of requests to the IDE's built-in web server (`httpRequestHandler` extensions). */
abstract class HttpRequestHandler {
  open fun isSupported(request: FullHttpRequest): Boolean = request.method() == HttpMethod.GET || request.method() == HttpMethod.HEAD

  abstract fun process(urlDecoder: QueryStringDecoder, request: FullHttpRequest, context: ChannelHandlerContext): Boolean

  /** Answers [request] with [content], named [name], and the extra headers. */
  protected fun sendData(content: ByteArray, name: String, request: FullHttpRequest, channel: Channel, extraHeaders: HttpHeaders): Boolean {
    val response = DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK, Unpooled.wrappedBuffer(content))
    response.headers().add(extraHeaders)
    response.headers().set(HttpHeaderNames.CONTENT_LENGTH, content.size)
    channel.writeAndFlush(response)
    return true
  }

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<HttpRequestHandler> = ExtensionPointName("com.intellij.httpRequestHandler")
  }
}
