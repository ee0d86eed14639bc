/*
 * Makes GET requests with the JDK HTTP client and suspends instead of blocking. Any status other
 * than 200 makes the call throw.
 */
package com.intellij.packageChecker.model

import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.time.Duration
import kotlinx.coroutines.future.await

/** GET requests without blocking a thread; [timeout] bounds each request when given. */
class HttpClientApi(private val timeout: Duration?) {
  /**
   * Follows redirects, except from HTTPS to HTTP.
   */
  private val client = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build()

  suspend fun <T> get(url: String, handler: HttpResponse.BodyHandler<T>): HttpResponse<T> {
    // With a null timeout, no per-request timeout is set.
    val request = HttpRequest.newBuilder(URI.create(url)).GET().apply { timeout?.let { timeout(it) } }.build()
    val response = client.sendAsync(request, handler).await()
    // Throws IllegalStateException with the URL and status, for example "GET <url>: 404"; other
    // 2xx codes fail as well.
    check(response.statusCode() == 200) { "GET $url: ${response.statusCode()}" }
    return response
  }
}
