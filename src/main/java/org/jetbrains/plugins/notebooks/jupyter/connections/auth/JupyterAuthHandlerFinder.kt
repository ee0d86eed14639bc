/*
 * Picks an authentication handler for a Jupyter server URI by fetching it once and letting each
 * registered finder inspect the reply. chooseAppropriate takes an Apache HTTP client from an
 * application service, sends a GET, and keeps the status, lowercased headers and part of the body.
 * It then asks the finders in extension order and returns the first non-null result. Cancelling
 * the progress indicator at any check point yields null. The client uses an 8-second timeout for
 * connect, connection request and socket, and it is closed when the service is disposed.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.auth

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.vfs.CharsetToolkit

import java.io.ByteArrayInputStream
import java.net.URI
import java.nio.charset.StandardCharsets
import java.util.Locale

import org.apache.http.client.config.RequestConfig
import org.apache.http.client.methods.HttpGet
import org.apache.http.impl.client.CloseableHttpClient
import org.apache.http.impl.client.HttpClients
import org.jetbrains.plugins.notebooks.jupyter.connections.http.HttpSession
import org.jetbrains.plugins.notebooks.jupyter.connections.http.JupyterSSLWrapper
import org.jetbrains.plugins.notebooks.jupyter.connections.http.obfuscated

interface JupyterAuthHandlerFinder {
  fun find(uri: URI, response: HttpSession.Response<ByteArrayInputStream>): Pair<JupyterAuthHandler, URI>?

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<JupyterAuthHandlerFinder> =
      ExtensionPointName.create("org.jetbrains.plugins.notebooks.jupyter.jupyterAuthHandlerFinder")

    fun chooseAppropriate(uri: URI): Pair<JupyterAuthHandler, URI>? {
      val httpClient = (ApplicationManager.getApplication().getService(AuthHttpClient::class.java)
                        ?: throw RuntimeException("Cannot find service ${AuthHttpClient::class.java.name} (classloader=${AuthHttpClient::class.java.classLoader}, client=${ClientId.currentOrNull})")).client
      val indicator = ProgressManager.getInstance().progressIndicator

      if (indicator?.isCanceled == true) return null

      val request = HttpGet(uri)
      val response = httpClient.execute(request)
      // The response is closed here because the use blocks below, which would otherwise close it,
      // are never reached.
      if (indicator?.isCanceled == true) {
        response.close()
        return null
      }

      val statusCode = response.statusLine.statusCode
      // Header names are lowercased with Locale.US, so a finder sees "Content-Type" as
      // "content-type".
      val headers = response.allHeaders.map { it.name.lowercase(Locale.US) to it.value }
      // Reads at most 64 KiB of the body, giving up as soon as the progress is cancelled
      val body = response.use { response.entity.content.use { inputStream ->
        val buffer = ByteArray(65536)
        var bufferOffset = 0
        while (true) {
          // Returning from inside both use blocks still closes the stream and the response.
          if (indicator?.isCanceled == true) return null

          // read returns -1 at the end of the stream, and coerceAtLeast keeps that from lowering
          // the offset. The loop also stops when the buffer is full, so a longer body is cut off.
          val readSize = inputStream.read(buffer, bufferOffset, buffer.size - bufferOffset)
          bufferOffset += readSize.coerceAtLeast(0)
          if (readSize < 0 || bufferOffset >= buffer.size) break
        }
        // Trims the array to the bytes actually read, so a 1000-byte body gives a 1000-byte array.
        buffer.copyOf(bufferOffset)
      } }

      logger().run {
        if (isDebugEnabled) {
          // The logged response has an empty body, so the debug line shows only the status and
          // headers.
          debug("Trying to choose an appropriate Jupyter auth handler for `${uri.obfuscated}`. ${HttpSession.Response(statusCode, headers, ByteArrayInputStream(ByteArray(0))).obfuscated}", null)
        }
      }
      logger().run {
        if (isTraceEnabled) {
          trace("Body of the response for `${uri.obfuscated}`: ${CharsetToolkit.tryDecodeString(body, StandardCharsets.UTF_8)}")
        }
      }

      return EP_NAME.extensionList.firstNotNullOfOrNull { matcher ->
        if (indicator?.isCanceled == true) return null

        // Each finder gets a fresh stream over the same bytes, so a finder that reads the body
        // does not leave it used up for the next.
        matcher.find(uri, HttpSession.Response(statusCode, headers, ByteArrayInputStream(body)))
          .also {logger().apply { if (isDebugEnabled) debug("Decision of $matcher about ${uri.obfuscated} is $it", null) }}
      }
    }

    private fun logger() = Logger.getInstance(JupyterAuthHandlerFinder::class.java)

    @Service
    private class AuthHttpClient : Disposable {
      private val timeout = 8

      val config: RequestConfig = RequestConfig.custom()
        .setConnectTimeout(timeout * 1000)
        .setConnectionRequestTimeout(timeout * 1000)
        .setSocketTimeout(timeout * 1000).build()

      val client: CloseableHttpClient = HttpClients.custom()
        .setDefaultRequestConfig(config)
        .also { httpClientBuilder -> JupyterSSLWrapper.getInstance().wrapApacheHttpBuilder(httpClientBuilder) }.build()

      override fun dispose() {
        client.close()
      }
    }
  }
}
