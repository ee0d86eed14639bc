package org.jetbrains.plugins.notebooks.jupyter.preview

import io.netty.channel.ChannelHandlerContext
import io.netty.handler.codec.http.EmptyHttpHeaders
import io.netty.handler.codec.http.FullHttpRequest
import io.netty.handler.codec.http.QueryStringDecoder
import org.apache.http.client.utils.URIBuilder
import org.jetbrains.ide.HttpRequestHandler

/**
 * Serves the files of the notebook's web front end, which ship in the plug-in's resources under `/jupyter-web/`, at
 * `/<appName>/<file>` of the IDE's built-in web server.
 */
abstract class JupyterCefHttpHandlerBase : HttpRequestHandler() {
  abstract val appName: String

  /**
   * Only paths under `/<appName>/` are taken here. Other paths are left to other handlers.
   */
  override fun isSupported(request: FullHttpRequest): Boolean =
    super.isSupported(request) && QueryStringDecoder(request.uri()).path().startsWith("/$appName/")

  override fun process(urlDecoder: QueryStringDecoder, request: FullHttpRequest, context: ChannelHandlerContext): Boolean {
    val path = urlDecoder.path().removePrefix("/$appName/")
    // Returns false when there is no such file, so the request is not answered here.
    val bytes = processInternalLibs(path) ?: return false
    return sendData(bytes, path, request, context.channel(), EmptyHttpHeaders.INSTANCE)
  }

  /** The bytes of the front end's file [path], or null when there is no such file. */
  fun processInternalLibs(path: String): ByteArray? {
    // A `..` segment is refused whether it is split by `/` or `\`, so a path can't reach above the
    // resources folder. For example, `a/../b` gives null.
    if (path.split('/', '\\').any { it == ".." }) return null
    // A leading slash is dropped, so `/app.js` and `app.js` both read `/jupyter-web/app.js`. The
    // stream is closed after reading.
    return JupyterCefHttpHandlerBase::class.java.getResourceAsStream("/$RESOURCES/${path.removePrefix("/")}")?.use { it.readBytes() }
  }

  companion object {
    private const val RESOURCES = "jupyter-web"

    /** The front end's page; its parameters tell it the web socket, the colours and the trust. */
    fun getIndexUrl(): URIBuilder = getJupyterBaseUrl("http").addPathSegment(RESOURCES).addPathSegment("index.html")
  }
}
