package org.jetbrains.plugins.notebooks.jupyter.connections.auth

import com.intellij.credentialStore.OneTimeString
import com.intellij.openapi.diagnostic.logger

import java.net.HttpURLConnection
import java.net.URI
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.Locale

import org.apache.http.client.utils.URIBuilder
import org.apache.http.client.utils.URLEncodedUtils
import org.apache.http.entity.ContentType
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterLoginException
import org.jetbrains.plugins.notebooks.jupyter.connections.http.HttpSession

/**
 * Path of the server's login form, applied to the base URI with any existing path replaced.
 */
const val LOGIN_FORM_URI_PATH = "/login"
private const val LOGIN_FORM_PASSWORD_FIELD_NAME = "password"
private const val XSRF_COOKIE_NAME = "_xsrf"
private const val LOGIN_ATTEMPTS = 3

internal val LOG = logger<JupyterNotebookAuthHandler>()

fun uriOfUnmanagedNotebookServer(location: JupyterConnectionParameters.Location) =
  when (location) {
    is JupyterConnectionParameters.Location.Direct ->
      location.uri
    is JupyterConnectionParameters.Location.Tunneled -> {
      LOG.error("Unexpected location for non-managed Jupyter Notebook server: $location")
      location.uri
    }
  }

/**
 * Fetches the login form first, then posts the credentials to the same URI. Any status other than
 * 200 or 302 on either request throws JupyterLoginException.
 */
internal suspend fun logInToJupyterServer(redirectingSession: HttpSession, baseURI: URI, passwordOrToken: OneTimeString) {
  val loginUri = URIBuilder(baseURI).setPath(LOGIN_FORM_URI_PATH).build()

  // The GET comes before building the form, so the XSRF token read below can be one the server set
  // on this request.
  val getResponse = redirectingSession.executeAsync(HttpSession.Request(HttpSession.Method.GET, loginUri)).second
  when (getResponse.statusCode) {
    HttpURLConnection.HTTP_OK -> Unit
    HttpURLConnection.HTTP_MOVED_TEMP -> Unit
    else -> {
      throw JupyterLoginException(loginUri.toASCIIString(), wrongCredentials = false)
    }
  }

  // URL-encoded login form: the password or token, plus the XSRF token when the session has one
  var form = ""
  var sep = ""
  form += "$LOGIN_FORM_PASSWORD_FIELD_NAME="
  // keepOriginal keeps the secret readable after this read; the value is URL-encoded so characters
  // such as & or = cannot split the form.
  form += URLEncoder.encode(passwordOrToken.toString(keepOriginal = true), StandardCharsets.UTF_8.name())
  sep = "&"
  // The XSRF field is added only when the session has a token; otherwise the form holds just the
  // password field.
  val xsrf = redirectingSession.xsrfToken
  if (xsrf != null) {
    form += sep
    form += "$XSRF_COOKIE_NAME="
    form += URLEncoder.encode(xsrf, StandardCharsets.UTF_8.name())
  }

  val postResponse = redirectingSession.executeAsync(
    HttpSession.Request(
      method = HttpSession.Method.POST,
      uri = loginUri,
      headers = listOf("Content-Type" to ContentType.APPLICATION_FORM_URLENCODED.mimeType),
      body = form.byteInputStream(StandardCharsets.UTF_8)
    )
  ).second
  when (postResponse.statusCode) {
    HttpURLConnection.HTTP_OK -> Unit
    HttpURLConnection.HTTP_MOVED_TEMP -> Unit
    // 401 and 403 currently raise the same exception as every other unexpected status.
    401, 403 -> {
      throw JupyterLoginException(loginUri.toASCIIString(), wrongCredentials = false)
    }
    else -> {
      throw JupyterLoginException(loginUri.toASCIIString(), wrongCredentials = false)
    }
  }
}

internal fun removeTokenFromQuery(uri: URI): URI {
  val resultBuilder = URIBuilder(uri)
  // A null query yields no parameters, so the built URI simply has no query.
  val params = URLEncodedUtils.parse(uri.query?.trimStart('?'), null)
  // The match ignores case under the ROOT locale, so "Token" and "TOKEN" are dropped as well,
  // while all other parameters are kept.
  resultBuilder.setParameters(params.filter { it.name.lowercase(Locale.ROOT) != "token" })
  return resultBuilder.build()
}

internal fun isForbiddenOrNotAuthorized(response: HttpSession.Response<*>) =
  response.statusCode == HttpURLConnection.HTTP_FORBIDDEN ||
  response.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED
