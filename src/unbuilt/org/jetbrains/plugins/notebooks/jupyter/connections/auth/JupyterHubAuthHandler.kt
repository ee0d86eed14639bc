/*
 * Gives JupyterHub connections a per-user identity: it rewrites request URIs to put
 * `user/<username>` under the hub path prefix, and it stores the hub token in PasswordSafe under a
 * key built from the hub URI and the username. HTTP sessions are wrapped by a closure that holds
 * this handler, so the username it reads can change while a connection is live. The username is
 * volatile and is set from the login dialog. Every token lookup goes through
 * `getCredentialAttributes`, which returns null while the username is empty.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.auth

import com.intellij.credentialStore.CredentialAttributes
import com.intellij.credentialStore.Credentials
import com.intellij.credentialStore.OneTimeString
import com.intellij.credentialStore.generateServiceName
import com.intellij.ide.passwordSafe.PasswordSafe
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement

import java.net.URI

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.apache.http.client.utils.URIBuilder
import org.jetbrains.annotations.VisibleForTesting
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterLoginException
import org.jetbrains.plugins.notebooks.jupyter.connections.http.HttpSession

data class JupyterHubAuthHandler(
  @Volatile var username: String,
  val uriPathPrefix: String
) : JupyterAuthHandler {
  override val type: String get() = "jupyterhub"

  @Volatile
  override var disabled: Boolean = false

  override fun shareableUrl(uri: URI): URI {
    // An empty username becomes the segment "-"; with an empty prefix, "/lab" turns into
    // "/user/-/lab".
    val user = username.takeIf { it.isNotEmpty() } ?: "-"
    return userPrefix(uri, user)
  }

  /**
   * An empty username saves as an empty map, so nothing is restored for it.
   */
  override fun save(): Map<String, String> =
    username.takeIf { it.isNotEmpty() }?.let { mapOf("username" to it) } ?: emptyMap()

  override fun httpSessionWrapper(connectionParameters: JupyterConnectionParameters, originalHttpSession: HttpSession): HttpSession =
    JupyterHubAuthHandlerHttpSessionWrapperClosure(originalHttpSession, connectionParameters, this)

  internal suspend fun getUsernameAndTokenFromUi(
    connectionParameters: JupyterConnectionParameters,
    mayInteractUI: Boolean,
    wasWrongUsernameOrToken: Boolean
  ): Pair<String, OneTimeString> {
    val usernameAndToken =
      if (mayInteractUI) {
        // We may enter UI
        if (LOG.isDebugEnabled) {
          LOG.debug("Asking a token for JupyterHub ${connectionParameters.location} via UI")
        }
        // Runs the dialog on the UI thread with any modality, so it can show while another modal
        // dialog is open.
        withContext(Dispatchers.Main + ModalityState.any().asContextElement()) {
          JupyterHubAuthUserInteraction.getInstance().hubLoginDialog(null, connectionParameters, wasWrongUsernameOrToken)?.let { ui_result ->
            username = ui_result.user
            // The third argument is PasswordSafe's memory-only flag, so the token is kept only in
            // memory unless "remember" was chosen.
            getCredentialAttributes(connectionParameters.location)!!.also { credentialAttributes ->
              PasswordSafe.instance.set(credentialAttributes, Credentials(null, ui_result.token), !ui_result.remember)
            }
            ui_result.user to ui_result.token
          }
        }
      }
      else {
        // Not in UI
        null
      }

    // The value is null either when the UI may not be used or when the dialog was dismissed; both
    // cases throw a login exception.
    return usernameAndToken
           ?: run {
             if (LOG.isDebugEnabled) {
               LOG.debug(
                 if (mayInteractUI) {
                   "The user refused to provide a token for connecting to JupyterHub ${connectionParameters.location}"
                 }
                 else {
                   "There's no stored token for JupyterHub ${connectionParameters.location}"
                 }
               )
             }
             throw JupyterLoginException(connectionParameters.location, true)
           }
  }

  /**
   * Returns null if the username is empty or no stored password exists for this hub and user.
   */
  internal fun getUsernameAndTokenFromSafe(location: JupyterConnectionParameters.Location): Pair<String, OneTimeString>? {
    return username.takeIf { it.isNotEmpty() }?.let { username ->
      getCredentialAttributes(location)?.let { credentials ->
        PasswordSafe.instance.get(credentials)?.let { creds ->
          creds.password?.let { password ->
            username to password
          }
        }
      }
    }
  }

  /** The `location` must be a direct location. */
  fun getCredentialAttributes(location: JupyterConnectionParameters.Location, isPasswordMemoryOnly: Boolean = false): CredentialAttributes? =
    username.takeIf { it.isNotEmpty() }?.let { username ->
      CredentialAttributes(generateServiceName("JupyterHub ${uriOfJupyterHub(location)} token", username), null, javaClass, isPasswordMemoryOnly)
    }

  companion object {
    @JvmStatic
    private fun <T> startsWith(list: List<T>, prefix: List<T>): Boolean = prefix.size <= list.size && prefix == list.subList(0, prefix.size)

    @JvmStatic
    internal fun uriOfJupyterHub(location: JupyterConnectionParameters.Location): URI =
      when (location) {
        is JupyterConnectionParameters.Location.Direct -> location.uri
        is JupyterConnectionParameters.Location.Tunneled -> {
          // A tunneled location is logged as an error, but its URI is still used so the caller
          // gets a result.
          LOG.error("Unexpected location for JupyterHub: $location")
          location.uri
        }
      }
  }

  @VisibleForTesting
  fun userPrefix(uri: URI, username: String): URI {
    // Dropping empty segments makes leading, trailing and doubled slashes irrelevant.
    val path = uri.path.split('/').filter { it: String -> it.isNotEmpty() }
    val userPrefix = listOf("user", username)
    val uriPathPrefix = this.uriPathPrefix.split('/').filter { it: String -> it.isNotEmpty() }
    // Checks run in order, so paths that already hold the prefix or the user part are not doubled.
    // For example, with prefix "jh" and user "bob", "/jh/lab" becomes "/jh/user/bob/lab", and
    // "/hub/api" becomes "/jh/hub/api".
    val newPath = when {
      path == uriPathPrefix + listOf("hub", "api") -> path
      path == listOf("hub", "api") -> uriPathPrefix + path
      startsWith(path, uriPathPrefix + userPrefix) -> path
      startsWith(path, userPrefix) -> uriPathPrefix + path
      startsWith(path, uriPathPrefix) -> uriPathPrefix + userPrefix + path.subList(uriPathPrefix.size, path.size)
      else -> uriPathPrefix + userPrefix + path
    }

    // An empty segment list still joins to "/".
    return URIBuilder(uri).setPath(newPath.joinToString(prefix = "/", separator = "/")).build()
  }
}
