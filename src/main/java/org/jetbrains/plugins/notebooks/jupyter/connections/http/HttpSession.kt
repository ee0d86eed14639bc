package org.jetbrains.plugins.notebooks.jupyter.connections.http

import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterKernelCommunicationClient
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage
import java.io.Closeable
import java.io.InputStream
import java.net.URI

/**
 * HTTP and websocket requests to one Jupyter server. Each call returns the request as finally sent (wrappers may change
 * it: tokens, redirects) with the response.
 */
interface HttpSession : Closeable {
  val baseURI: URI

  /** The `_xsrf` cookie that the server set, which forms and unsafe requests of a cookie login must echo. */
  val xsrfToken: String?

  suspend fun executeAsync(request: Request): Pair<Request, Response<InputStream>>

  /** Opens the kernel websocket; the body is null when the server refused the upgrade (see the status code). */
  suspend fun createWebSocketClient(request: Request, onMessage: (JupyterMessage) -> Unit): Pair<Request, Response<JupyterKernelCommunicationClient?>>

  override fun close()

  enum class Method { GET, POST, PUT, PATCH, DELETE }

  /**
   * [body] is a stream and is consumed by sending it.
   */
  data class Request(
    val method: Method,
    val uri: URI,
    val headers: List<Pair<String, String>> = emptyList(),
    val body: InputStream? = null,
    /** How many redirects to follow; null follows none. */
    val redirectLimit: Int? = 10,
    val context: Context = Context(),
  ) {
    /** [mayInteractUi]: whether a login dialog may be shown to complete the request. */
    data class Context(val mayInteractUi: Boolean = true)
  }

  data class Response<out T>(val statusCode: Int, val headers: List<Pair<String, String>>, val body: T)

  companion object {
    /** The session of these parameters: plain HTTP, logged in by their auth handler, following redirects. */
    @JvmStatic
    fun create(connectionParameters: JupyterConnectionParameters): HttpSession {
      // The auth wrapper sits inside the redirect one, so every redirected request passes through
      // the login again.
      val base = BaseHttpSession(connectionParameters.location.uri)
      // Without an auth handler, requests go out plain.
      val authenticated = connectionParameters.authHandler?.httpSessionWrapper(connectionParameters, base) ?: base
      return RedirectAwareHttpSession(authenticated)
    }
  }
}
