package org.jetbrains.plugins.notebooks.jupyter.connections.http

import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Attachment
import com.intellij.openapi.diagnostic.DefaultLogger
import com.intellij.openapi.diagnostic.RuntimeExceptionWithAttachments
import com.intellij.openapi.diagnostic.logger
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.io.PrintWriter
import java.io.StringWriter
import java.net.HttpURLConnection
import java.net.URI
import java.nio.ByteBuffer
import java.nio.charset.CodingErrorAction
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.runBlocking
import org.apache.http.client.utils.URIBuilder
import org.apache.http.client.utils.URLEncodedUtils
import org.apache.http.entity.ContentType
import org.apache.http.entity.mime.MIME
import org.apache.http.message.BasicNameValuePair
import org.jetbrains.plugins.notebooks.jackson
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.tryParseServerErrorResponseAsJson
import org.jetbrains.plugins.notebooks.jupyter.connections.http.HttpSession.Method
import org.jetbrains.plugins.notebooks.jupyter.connections.http.HttpSession.Request
import org.jetbrains.plugins.notebooks.jupyter.connections.http.HttpSession.Response

fun HttpSession.getRequestURI(path: String, query: String? = null, ): URI {
  val uriBuilder = URIBuilder(this.baseURI)
    .setPath(baseURI.path.resolveURIPath(path))
  // The query is passed raw through setCustomQuery, so the caller must encode it already; a null
  // query keeps whatever the builder took from baseURI.
  if (query is String) uriBuilder.setCustomQuery(query)
  return uriBuilder.build()
}

/**
 * Send a POST request.
 * @param endpoint Resource path
 * @param body JSON data to post
 * @param expectedStatus HTTP response status codes which indicate success
 */
fun HttpSession.post(
  endpoint:String,
  body:String,
  vararg expectedStatus:Int = intArrayOf(HttpURLConnection.HTTP_CREATED, HttpURLConnection.HTTP_NO_CONTENT)
): ObjectNode?
    = runBlocking { postAsync(endpoint, body, expectedStatus) }

/**
 * Send a POST request.
 * @param endpoint Resource path
 * @param body JSON data to post
 * @param expectedStatus HTTP response status codes which indicate success
 */
suspend fun HttpSession.postAsync(
  endpoint: String,
  body: String,
  expectedStatus: IntArray = intArrayOf(HttpURLConnection.HTTP_CREATED, HttpURLConnection.HTTP_NO_CONTENT)
): ObjectNode? {
  val uri = getRequestURI(endpoint)

  val responseJson = executeAndCheckAsync(
    Request(Method.POST, uri, headers = jsonHeader, body = ByteArrayInputStream(body.toByteArray())),
    expectedStatus
  )

  // Returns null for an empty body, for example on 204 No Content, where there is no JSON to
  // parse.
  return if (responseJson.isNotEmpty()) jackson.readValue(responseJson, ObjectNode::class.java) else null
}

/**
 * Fetch a single object through REST API
 * @param endpoint The REST API related endpoint.
 * @param id The object identifier.
 * @returns ObjectNode containing the response of the REST API request
 */
fun HttpSession.get(endpoint: String, id: String): ObjectNode = runBlocking { getAsync(endpoint, id) }

/**
 * Fetch a single object through REST API
 * @param endpoint The REST API related endpoint.
 * @param id The object identifier.
 * @returns ObjectNode containing the response of the REST API request
 */
suspend fun HttpSession.getAsync(endpoint: String, id: String): ObjectNode {
  val uri = getRequestURI(endpoint + "/" + id)
  val json = executeAndCheckAsync(Request(Method.GET, uri), intArrayOf(HttpURLConnection.HTTP_OK))
  return jackson.readValue(json, ObjectNode::class.java)
}

/**
 * Fetch objects through REST API
 * @param endpoint The REST API related endpoint.
 * @returns list of ObjectNode containing the response of the REST API request
 */
fun HttpSession.get(endpoint: String): List<ObjectNode> = runBlocking { getAsync(endpoint) }

/**
 * Fetch objects through REST API
 * @param endpoint The REST API related endpoint.
 * @returns list of ObjectNode containing the response of the REST API request
 */
suspend fun HttpSession.getAsync(endpoint: String): List<ObjectNode> {
  val uri = getRequestURI(endpoint)
  val json = executeAndCheckAsync(Request(Method.GET, uri), intArrayOf(HttpURLConnection.HTTP_OK))
  // Elements of the top-level array that are not JSON objects, such as numbers or strings, are
  // silently dropped. A body that is not an array makes readValue throw.
  return jackson.readValue(json, ArrayNode::class.java).asSequence().filterIsInstance<ObjectNode>().toList()
}

/**
 * Fetch an object of type [T] through REST API
 * @param endpoint The REST API related endpoint.
 * @param query Optional raw query string.
 * @returns the response of the REST API request deserialized as [T]
 */
inline fun <reified T : Any> HttpSession.getObject(endpoint: String, query: String? = null): T = runBlocking { getObjectAsync<T>(endpoint, query) }

/**
 * Fetch an object of type [T] through REST API
 * @param endpoint The REST API related endpoint.
 * @param query Optional raw query string.
 * @returns the response of the REST API request deserialized as [T]
 */
@Suppress("DuplicatedCode")
suspend inline fun <reified T : Any> HttpSession.getObjectAsync(endpoint: String, query: String? = null): T {
  val uri = getRequestURI(endpoint, query)
  val json = executeAndCheckAsync(Request(Method.GET, uri), intArrayOf(HttpURLConnection.HTTP_OK))
  try {
    return jackson.readValue(json, T::class.java)
  } catch (err: JsonProcessingException) {
    // Wraps parse failures so the raw response text goes into the report as response.json together
    // with the request URI.
    throw RuntimeExceptionWithAttachments("GET $uri", err, Attachment("response.json", json))
  }
}

/**
 * Delete resource through REST API
 * @param endpoint The resource path.
 * @param id The resource identifier.
 */
fun HttpSession.delete(endpoint: String, id: String) = runBlocking { deleteAsync(endpoint, id) }

/**
 * Delete resource through REST API
 * @param endpoint The resource path.
 * @param id The resource identifier.
 */
suspend fun HttpSession.deleteAsync(endpoint: String, id: String) {
  executeAndCheckAsync(Request(method = Method.DELETE, uri = getRequestURI(endpoint + "/" + id)),
                 intArrayOf(HttpURLConnection.HTTP_NO_CONTENT))
}

/**
 * Send a PUT request.
 * @param endpoint Resource path
 * @param body JSON data to put
 * @param expectedStatus HTTP response status codes which indicate success
 */
fun HttpSession.put( endpoint: String, body: String, vararg expectedStatus: Int = intArrayOf(HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_CREATED)): String
    = runBlocking { putAsync(endpoint, body, expectedStatus) }

/**
 * Send a PUT request.
 * @param endpoint Resource path
 * @param body JSON data to put
 * @param expectedStatus HTTP response status codes which indicate success
 */
suspend fun HttpSession.putAsync(
  endpoint: String,
  body: String,
  expectedStatus: IntArray = intArrayOf(HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_CREATED)
): String {
  val uri = getRequestURI(endpoint)
  return executeAndCheckAsync(
    Request(method = Method.PUT, uri = uri, headers = jsonHeader, body = ByteArrayInputStream(body.toByteArray())),
    expectedStatus)
}

/**
 * Send a PATCH request.
 * @param endpoint Resource path
 * @param body JSON data to patch with
 * @param expectedStatus HTTP response status code which indicates success
 */
fun HttpSession.patch(endpoint: String, body: String, expectedStatus: Int = HttpURLConnection.HTTP_OK): String = runBlocking { patchAsync(endpoint, body, expectedStatus) }

/**
 * Send a PATCH request.
 * @param endpoint Resource path
 * @param body JSON data to patch with
 * @param expectedStatus HTTP response status code which indicates success
 */
suspend fun HttpSession.patchAsync(endpoint: String, body: String, expectedStatus: Int = HttpURLConnection.HTTP_OK): String {
  val uri = getRequestURI(endpoint)
  return executeAndCheckAsync(Request(Method.PATCH, uri = uri, headers = jsonHeader, body = ByteArrayInputStream(body.toByteArray())), intArrayOf(expectedStatus))
}

private val jsonHeader = listOf("Content-Type" to ContentType.APPLICATION_JSON.toString())

private val LOG = logger<HttpSession>()

/** Executes request. Throws JupyterRestClientException if the status code is different from expected */
suspend fun HttpSession.executeAndCheckAsync(request: Request, status: IntArray): String {
  val response = executeAsync(request).second
  if (response.statusCode !in status) {
    // On the error path the body is read as UTF-8 text exactly once, and that same text is used
    // for the log line, for JSON error parsing and for the exception, since the stream cannot be
    // read again.
    val text = InputStreamReader(response.body, Charsets.UTF_8).use { it.readText() }
    LOG.warn("Rest Client: HTTP response status ${response.statusCode} differs from the expected ${status.joinToString(" or ")}, message: $text")
    // A Jupyter JSON error body gives the more specific exception carrying the server's message
    // and traceback; any other body falls through to the generic JupyterRestClientException.
    val jupyterException = tryParseServerErrorResponseAsJson(text)
    if (jupyterException != null) {
      throw JupyterRestClientErrorResponseException(
        response.statusCode,
        jupyterException.message,
        jupyterException.traceback,
        request, response, text)
    }
    val msg = "Error with connection to Jupyter: server responded with ${response.statusCode} on $request. ${status.contentToString()} was expected."
    throw JupyterRestClientException(response.statusCode, msg, request, response, text)
  }
  // On success the body is read fully and closed; an empty body gives "", which callers such as
  // postAsync treat as "no content".
  return InputStreamReader(response.body, MIME.UTF8_CHARSET).buffered().use { it.readText() }
}

/** Converts ws/wss URI to http/https */
internal fun URI.wsToHttp(): URI {
  val newScheme = when (scheme) {
    "ws" -> "http"
    "wss" -> "https"
    "http", "https" -> return this
    else -> {
      LOG.warn("Unknown scheme $scheme")
      return this
    }
  }
  return URIBuilder(this).setScheme(newScheme).build()
}

/** Converts http/https URI to ws/wss */
internal fun URI.httpToWs(): URI {
  val newScheme = when (scheme) {
    "ws", "wss" -> return this
    "http" -> "ws"
    "https" -> "wss"
    else -> {
      LOG.warn("Unknown scheme $scheme")
      return this
    }
  }
  return URIBuilder(this).setScheme(newScheme).build()
}

fun String.resolveURIPath(child: String): String {
  // Joins two segments with exactly one slash, for example "/api/" and "/kernels" become
  // "/api/kernels". An empty base gives a path that starts with "/".
  return "${trimEnd('/')}/${child.trimStart('/')}"
}

/**
 * In unit-test mode the real request is returned unchanged so tests can check exact values.
 * Otherwise the body is dropped, because a stream cannot be shown or read twice.
 */
val Request.obfuscated get() =
  if (ApplicationManager.getApplication().isUnitTestMode) this
  else Request(method, uri.obfuscated, obfuscateHeaders(headers), body = null, redirectLimit)

val URI.obfuscated get() =
  if (ApplicationManager.getApplication().isUnitTestMode) this
  else {
    // Only the value of the "token" query parameter is replaced, and every other parameter is
    // kept. Parsing with a null charset and rebuilding may re-encode the remaining parameters.
    URIBuilder(this).setParameters(URLEncodedUtils.parse(query, null).map { param ->
      BasicNameValuePair(param.name, if (param.name == "token") "********" else param.value)
    }).build()
  }

/**
 * Outside tests the body is replaced with Unit, so an attachment never consumes the response
 * stream; only status and masked headers remain.
 */
val Response<*>.obfuscated get() =
  if (ApplicationManager.getApplication().isUnitTestMode) this
  else Response<Unit>(statusCode, obfuscateHeaders(headers), body = Unit)

/** Masks values of headers that look like credentials */
private fun obfuscateHeaders(headers: Collection<Pair<String, String>>): List<Pair<String, String>> =
  headers.map { (name, value) ->
    val lcName = name.lowercase()
    val lcValue = value.lowercase()
    name to when {
      // Masks a header when its name is Authorization or contains "cookie", or when its value
      // contains "token", "passw" or "secret". The value checks are case-insensitive substring
      // tests, so a header like "X-Info: no-secrets" is masked as well.
      lcName == "authorization" || "cookie" in lcName || "token" in lcValue || "passw" in lcValue || "secret" in lcValue -> "********"
      else -> value
    }
  }

fun unhandledResponseError(
  message: String,
  request: Request?,
  response: Response<*>?,
  responseContent: String? = null,
): RuntimeExceptionWithAttachments {
  val attachments = unhandledResponseErrorAttachments(request, response, responseContent)
  val exception = RuntimeExceptionWithAttachments(message, *attachments)
  // In tests the attachments are logged right away, because otherwise nothing might report the
  // exception.
  if (ApplicationManager.getApplication().isUnitTestMode) {
    logger<HttpSession>().warn("unhandledResponseError called in tests:\n" + DefaultLogger.attachmentsToString(exception), exception)
  }
  return exception
}

fun unhandledResponseErrorAttachments(request: Request?, response: Response<*>?, responseContent: String? = null): Array<Attachment> {

  // Text the caller already has takes priority; the body stream is read only when no text is given
  // and the body is an InputStream, and otherwise partOfResponse stays null.
  val partOfResponse = (responseContent ?: (response?.body as? InputStream)?.let { body ->
    try {
      // Reads at most 64 KiB (0x10000 bytes) of the body into one buffer, so a huge or endless
      // stream cannot exhaust memory; the rest of the stream is left unread.
      val buffer = ByteArray(0x10000)
      var n = 0
      do {
        // Each read fills only the space still free, starting at offset n; a return of -1 at end
        // of stream is clamped to 0, so n never goes down, and the loop stops on end of stream, on
        // a zero-length read or once the buffer is full.
        val read = body.read(buffer, n, buffer.size - n)
        n += read.coerceAtLeast(0)
      } while (read > 0 && n < buffer.size)

      // A fresh decoder is built with REPLACE actions so that bytes which are not valid UTF-8, or
      // a multi-byte character cut off at the 64 KiB limit, turn into "?" instead of throwing.
      val decoder = StandardCharsets.UTF_8.newDecoder()
      decoder.onMalformedInput(CodingErrorAction.REPLACE)
      decoder.onUnmappableCharacter(CodingErrorAction.REPLACE)
      decoder.replaceWith("?")
      decoder.decode(ByteBuffer.wrap(buffer, 0, n)).toString()
    }
    catch (err: Throwable) {
      // Any failure while reading or decoding becomes the attachment text as a stack trace, so
      // building the error report never throws itself.
      StringWriter().also { writer -> err.printStackTrace(PrintWriter(writer)) }.toString()
    }
  })

  return listOfNotNull(
    request?.obfuscated?.let { request ->
      Attachment("request.txt", request.method.toString() + " " + request.uri.toString() + "\n" +
                                request.headers.joinToString("\n") { (name, value) -> name + ": " + value })
    },
    response?.obfuscated?.let { response ->
      Attachment("response.txt", response.statusCode.toString() + "\n" +
                                 response.headers.joinToString("\n") { (name, value) -> "$name: $value" } + "\n\n" +
                                 partOfResponse)
    }
  )
    .toTypedArray()
}
