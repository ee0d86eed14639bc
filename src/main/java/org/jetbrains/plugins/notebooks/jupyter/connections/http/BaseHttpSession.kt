/*
 * Sends each request through one Apache client whose cookie store keeps the cookies that responses
 * set. Non-GET requests echo the _xsrf cookie in an X-XSRFToken header. Each response is read
 * fully into memory on the IO dispatcher, so the connection is released before the caller reads
 * the body. Opening a websocket copies the stored cookies into a Cookie header and tags the client
 * with a trace id drawn from a counter shared by all sessions.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.http

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.apache.http.client.config.CookieSpecs
import org.apache.http.client.config.RequestConfig
import org.apache.http.client.methods.RequestBuilder
import org.apache.http.entity.InputStreamEntity
import org.apache.http.impl.client.BasicCookieStore
import org.apache.http.impl.client.HttpClients
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterKernelCommunicationClient
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterWebSocketClient
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.net.URI
import java.util.concurrent.atomic.AtomicLong

/**
 * The transport under the wrappers: Apache HttpClient with a cookie store (the login cookie and `_xsrf`), redirects left
 * to [RedirectAwareHttpSession]; the kernel websocket carries the same cookies.
 */
internal class BaseHttpSession(override val baseURI: URI) : HttpSession {
  private val cookies = BasicCookieStore()
  private val client = HttpClients.custom().setDefaultCookieStore(cookies).disableRedirectHandling()
    .setDefaultRequestConfig(RequestConfig.custom().setCookieSpec(CookieSpecs.STANDARD).build()).build()

  /**
   * Uses lastOrNull, so when the store holds several _xsrf cookies (for example for different
   * paths), the last one it lists wins.
   */
  override val xsrfToken: String?
    get() = cookies.cookies.lastOrNull { it.name == "_xsrf" }?.value

  private fun extraHeaders(request: HttpSession.Request): List<Pair<String, String>> =
    listOfNotNull(xsrfToken?.takeIf { request.method != HttpSession.Method.GET }?.let { "X-XSRFToken" to it })

  override suspend fun executeAsync(request: HttpSession.Request): Pair<HttpSession.Request, HttpSession.Response<InputStream>> =
    withContext(Dispatchers.IO) {
      val builder = RequestBuilder.create(request.method.name).setUri(request.uri)
      (request.headers + extraHeaders(request)).forEach { (name, value) -> builder.addHeader(name, value) }
      request.body?.let { builder.entity = InputStreamEntity(it) }
      // use closes the response after the body has been copied out. A response without an entity
      // yields an empty stream.
      client.execute(builder.build()).use { response ->
        val body = response.entity?.content?.use { it.readBytes() } ?: ByteArray(0)
        request to HttpSession.Response(response.statusLine.statusCode, response.allHeaders.map { it.name to it.value },
                                        ByteArrayInputStream(body) as InputStream)
      }
    }

  override suspend fun createWebSocketClient(request: HttpSession.Request, onMessage: (JupyterMessage) -> Unit)
    : Pair<HttpSession.Request, HttpSession.Response<JupyterKernelCommunicationClient?>> {
    val cookieHeader = cookies.cookies.joinToString("; ") { "${it.name}=${it.value}" }
    // No Cookie header is added when the store is empty. The returned request carries the headers
    // that were actually sent.
    val sent = request.copy(headers = request.headers + listOfNotNull(cookieHeader.takeIf { it.isNotEmpty() }?.let { "Cookie" to it }))
    return sent to JupyterWebSocketClient.create(traceIds.incrementAndGet(), sent, onMessage)
  }

  override fun close() = client.close()

  companion object {
    // The counter lives in the companion, so trace ids increase across every session in the JVM,
    // starting at 1.
    private val traceIds = AtomicLong()
  }
}
