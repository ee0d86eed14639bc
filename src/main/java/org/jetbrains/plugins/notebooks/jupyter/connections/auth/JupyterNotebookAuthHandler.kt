/*
 * Authenticates against a Jupyter Notebook server with a password or token. authLoop picks
 * credentials in order: the password safe, the token held in state, then a login dialog. It posts
 * each candidate to the server's login form through logInToJupyterServer, retrying only when UI
 * interaction is allowed. repairToken rewrites outgoing requests so the known token travels in an
 * Authorization header rather than the query. The token, the disabled flag and the login flag are
 * shared mutable state on the handler.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.auth

import com.intellij.credentialStore.CredentialAttributes
import com.intellij.credentialStore.Credentials
import com.intellij.credentialStore.OneTimeString
import com.intellij.credentialStore.generateServiceName
import com.intellij.ide.passwordSafe.PasswordSafe
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.apache.http.client.utils.URIBuilder
import org.apache.http.message.BasicNameValuePair
import org.jetbrains.plugins.notebooks.jupyter.ConcurrentRequestJoiner
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterLoginException
import org.jetbrains.plugins.notebooks.jupyter.connections.http.HttpSession
import java.net.URI
import java.util.concurrent.atomic.AtomicBoolean
import com.intellij.openapi.diagnostic.logger
import java.net.HttpURLConnection
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.Locale
import org.apache.http.client.utils.URLEncodedUtils
import org.apache.http.entity.ContentType

/**
 * An AuthHandler that talks to the traditional Jupyter Notebook server.
 */
class JupyterNotebookAuthHandler(token: String?) : JupyterAuthHandler {
  companion object {
    const val AUTH_TYPE = "notebook"

    /**
     * The service name combines a fixed label with the server URI for unmanaged servers, so two
     * unmanaged servers at different URIs get separate password-safe entries, while every managed
     * connection shares the same entry.
     */
    fun getCredentialsAttributes(connectionParameters: JupyterConnectionParameters): CredentialAttributes = CredentialAttributes(
      generateServiceName("Jupyter Password or Token", when (val ownership: JupyterConnectionParameters.Ownership = connectionParameters.ownership) {
        is JupyterConnectionParameters.Ownership.Unmanaged ->
          uriOfUnmanagedNotebookServer(connectionParameters.location).toASCIIString()
        is JupyterConnectionParameters.Ownership.Managed -> "Managed Jupyter Server"
      }),
      null,
      javaClass,
      false
    )
  }

  /**
   * Volatile because it is read and replaced from different coroutines; it changes only inside
   * rememberPasswordOrToken.
   */
  @Volatile
  var token: String? = token
    private set

  @Volatile
  final override var disabled: Boolean = false

  /**
   * Keyed by connection location; askLogin runs every dialog request through it.
   */
  private val askLoginConcurrentRequestJoiner = ConcurrentRequestJoiner<JupyterConnectionParameters.Location, OneTimeString>()

  internal val hasEverSuccessfullyAuthenticated = AtomicBoolean(false)

  override val type: String get() = AUTH_TYPE

  /**
   * URIBuilder.setParameters replaces the whole query, so a URI with query a=1 and token abc
   * becomes token=abc; with no token the query is dropped entirely.
   */
  override fun shareableUrl(uri: URI): URI = URIBuilder(uri).setParameters(
    listOfNotNull(token?.let { token -> BasicNameValuePair("token", token) })
  ).build()

  /**
   * Only the token is persisted; an empty map means there is no token to restore.
   */
  override fun save(): Map<String, String> = token?.let { mapOf("token" to it) } ?: emptyMap()

  override fun httpSessionWrapper(connectionParameters: JupyterConnectionParameters, originalHttpSession: HttpSession): HttpSession =
    JupyterNotebookAuthHandlerHttpSessionWrapper(originalHttpSession, this, connectionParameters)

  /**
   * Identity rests on the token alone, so disabled and the login flag are ignored; hashCode
   * agrees, giving 0 for a null token.
   */
  override operator fun equals(other: Any?): Boolean = other is JupyterNotebookAuthHandler && token == other.token

  override fun hashCode(): Int = token.hashCode()

  override fun toString(): String = "JupyterNotebookAuthHandler(token=$token)"

  internal fun repairToken(request: HttpSession.Request): HttpSession.Request {
    // The name match is case-sensitive; every header named exactly Authorization is dropped before
    // the token header is added.
    val headers: MutableList<Pair<String, String>> = request.headers.filterTo(mutableListOf()) { it.first != "Authorization" }
    token?.let { headers.add("Authorization" to "Token $it") }
    // Any token query parameter is stripped as well, so the credential is sent only in the header;
    // with a null token the request carries no Authorization at all.
    return request.copy(uri = removeTokenFromQuery(request.uri), headers = headers)
  }

  internal suspend fun authLoop(
    connectionParameters: JupyterConnectionParameters,
    redirectingSession: HttpSession,
    mayInteractUI: Boolean,
  ) {
    val uri = uriOfUnmanagedNotebookServer(connectionParameters.location)
    var lastError: JupyterLoginException = JupyterLoginException(uri.toASCIIString(), authRequired = true)
    // Non-interactive: one attempt using only stored credentials. Interactive: up to three
    // attempts, where the first uses stored credentials when present and later ones open the
    // dialog.
    val loginAttempts = if (mayInteractUI) 3 else 1
    // Try to log in a few times.
    repeat(loginAttempts) { loginAttempt ->
      var newPasswordOrToken: OneTimeString? = null

      // On the first attempt, try the password or token from the password storage or, if there is none,
      // the token from the application state; otherwise ask the user if allowed.
      val rememberedPassword = if (loginAttempt == 0) getRememberedPassword(connectionParameters) else null
      // Read the volatile field once so the null check and its use see the same value.
      val currentToken = token
      newPasswordOrToken = when {
        rememberedPassword != null -> {
          LOG.debug("Logging into $uri using password or token from password storage.")
          rememberedPassword
        }
        currentToken != null && loginAttempt == 0 -> {
          LOG.debug("Logging into $uri using token from application state.")
          OneTimeString(currentToken)
        }
        mayInteractUI -> {
          askLogin(connectionParameters)?.also {
            LOG.debug("Logging into $uri using password or token provided via dialog window.")
          }
        }
        else -> null
      }

      // Nothing to try, because the dialog yielded null or UI is not allowed; the last login
      // failure is rethrown, or the initial authRequired error if no attempt has run yet.
      if (newPasswordOrToken == null) {
        LOG.debug("User refused to provide token or password for connecting to $uri")
        throw lastError
      }
      else {
        try {
          logInToJupyterServer(redirectingSession, uri, newPasswordOrToken)
          // Returns from authLoop itself, since repeat is inline; a successful login ends all
          // retries.
          return
        }
        catch (e: JupyterLoginException) {
          // Kept so that, once the attempts run out, the most recent server failure is what the
          // caller sees.
          lastError = e
        }
      }
    }

    throw lastError
  }

  private suspend fun askLogin(connectionParameters: JupyterConnectionParameters): OneTimeString? = askLoginConcurrentRequestJoiner(connectionParameters.location) {
    // The dialog is shown on the event dispatching thread and may be shown in any modality state.
    withContext(Dispatchers.EDT + ModalityState.any().asContextElement()) {
      // The dialog yields the entered secret and a remember flag; a null result propagates as
      // null, which authLoop treats as refusal.
      JupyterNotebookAuthUserInteraction.instance.notebookLoginDialog(connectionParameters.location)?.let { (passwordOrToken, remember) ->
        if (remember) rememberPasswordOrToken(connectionParameters, passwordOrToken)
        passwordOrToken
      }
    }
  }

  internal fun rememberPasswordOrToken(connectionParameters: JupyterConnectionParameters, passwordOrToken: OneTimeString) {
    // If a token is already held in state, the new secret replaces it there, where save() persists
    // it; otherwise it goes to the password safe under the user name jupyter.
    if (token != null) {
      token = passwordOrToken.toString(true)
    }
    else {
      PasswordSafe.instance.set(
        getCredentialsAttributes(connectionParameters),
        Credentials("jupyter", passwordOrToken)
      )
    }
  }

  /**
   * Null when the password safe has no entry for this connection's key.
   */
  private fun getRememberedPassword(connectionParameters: JupyterConnectionParameters): OneTimeString? =
    PasswordSafe.instance.get(getCredentialsAttributes(connectionParameters))?.password
}

const val LOGIN_FORM_URI_PATH = "/login"
private const val LOGIN_FORM_PASSWORD_FIELD_NAME = "password"
private const val XSRF_COOKIE_NAME = "_xsrf"
private const val LOGIN_ATTEMPTS = 3

internal val LOG = logger<JupyterNotebookAuthHandler>()

/**
 * A tunneled location is logged as an error but its URI is still returned.
 */
fun uriOfUnmanagedNotebookServer(location: JupyterConnectionParameters.Location) =
  when (location) {
    is JupyterConnectionParameters.Location.Direct ->
      location.uri
    is JupyterConnectionParameters.Location.Tunneled -> {
      LOG.error("Unexpected location for non-managed Jupyter Notebook server: $location")
      location.uri
    }
  }

internal suspend fun logInToJupyterServer(redirectingSession: HttpSession, baseURI: URI, passwordOrToken: OneTimeString) {
  // setPath replaces any base path, so a base URI with path /lab yields a login URI with path
  // /login.
  val loginUri = URIBuilder(baseURI).setPath(LOGIN_FORM_URI_PATH).build()

  val getResponse = redirectingSession.executeAsync(HttpSession.Request(HttpSession.Method.GET, loginUri)).second
  // Status 200 or 302 lets the login proceed; any other status aborts before the credential is
  // sent.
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
  form += URLEncoder.encode(passwordOrToken.toString(keepOriginal = true), StandardCharsets.UTF_8.name())
  sep = "&"
  // The session's xsrfToken is read only after the GET has completed.
  val xsrf = redirectingSession.xsrfToken
  if (xsrf != null) {
    form += sep
    form += "$XSRF_COOKIE_NAME="
    // Example: secret "a b&c" with xsrf x encodes as password=a+b%26c&_xsrf=x.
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
  // Only 200 or 302 counts as success; 401, 403 and every other status throw the same exception
  // with wrongCredentials=false.
  when (postResponse.statusCode) {
    HttpURLConnection.HTTP_OK -> Unit
    HttpURLConnection.HTTP_MOVED_TEMP -> Unit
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
  // A null query parses to an empty list, which leaves the rebuilt URI with no query.
  val params = URLEncodedUtils.parse(uri.query?.trimStart('?'), null)
  // Matching is case-insensitive, so token=abc&x=1 becomes x=1, and TOKEN is removed too.
  resultBuilder.setParameters(params.filter { it.name.lowercase(Locale.ROOT) != "token" })
  return resultBuilder.build()
}

/**
 * True exactly for HTTP 401 or 403.
 */
internal fun isForbiddenOrNotAuthorized(response: HttpSession.Response<*>) =
  response.statusCode == HttpURLConnection.HTTP_FORBIDDEN ||
  response.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED
