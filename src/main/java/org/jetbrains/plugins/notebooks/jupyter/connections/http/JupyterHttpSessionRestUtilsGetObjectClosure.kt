/*
 * Suspending closure that performs a GET on an HttpSession endpoint and parses the response body
 * into an untyped Jackson value. The URI is built from the endpoint and optional query, the
 * request runs with 200 as the expected status, and the body is read as a String.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.http

import com.fasterxml.jackson.core.JsonProcessingException
import com.intellij.openapi.diagnostic.Attachment
import com.intellij.openapi.diagnostic.RuntimeExceptionWithAttachments
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.plugins.notebooks.jackson

class JupyterHttpSessionRestUtilsGetObjectClosure(
  private val receiver: HttpSession,
  private val endpoint: String,
  private val query: String?
) : suspend (CoroutineScope) -> Any? {
  override suspend fun invoke(scope: CoroutineScope): Any? {
    val requestURI = receiver.getRequestURI(endpoint, query)
    val request = HttpSession.Request(HttpSession.Method.GET, requestURI)
    val body = receiver.executeAndCheckAsync(request, intArrayOf(200)) as String
    try {
      return jackson.readValue(body, Any::class.java)
    }
    catch (err: JsonProcessingException) {
      // The raw body goes into the attachment so that unparseable responses can still be inspected
      // in the error report.
      throw RuntimeExceptionWithAttachments("GET $requestURI", err, Attachment("response.json", body))
    }
  }
}
