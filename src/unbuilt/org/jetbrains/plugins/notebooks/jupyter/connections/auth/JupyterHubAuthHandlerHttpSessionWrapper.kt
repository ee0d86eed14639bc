/*
 * Adds JupyterHub token authentication to an existing HttpSession, and delegates every member it
 * does not override to that session. Each request first gets a username and token, from stored
 * credentials or from the UI. It then gets the user path prefix and an Authorization header, and
 * is sent through a redirect-aware session. executeIteration sorts the responses: 3xx and 403 go
 * to loginAndContinue for a new login, and 424 and 5xx go to handle5xx, which may spawn a server
 * and poll until it is up. These methods call each other recursively, with loginLimit and
 * redirectLimit decreasing on the way.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.auth

import com.fasterxml.jackson.databind.node.NullNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.fasterxml.jackson.databind.node.TextNode
import com.intellij.openapi.application.ApplicationManager
import org.apache.http.client.utils.URIBuilder
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterLoginException
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterKernelCommunicationClient
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage
import org.jetbrains.plugins.notebooks.jupyter.connections.http.HttpSession
import org.jetbrains.plugins.notebooks.jupyter.connections.http.RedirectAwareHttpSession
import org.jetbrains.plugins.notebooks.jupyter.connections.http.unhandledResponseError
import org.jetbrains.plugins.notebooks.jupyter.connections.http.wsToHttp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

class JupyterHubAuthHandlerHttpSessionWrapper internal constructor(
  originalHttpSession: HttpSession,
  private val connectionParameters: JupyterConnectionParameters,
  private val authHandler: JupyterHubAuthHandler
): HttpSession by originalHttpSession {

  /**
   * Every request this class sends goes through this session, not straight to the delegate,
   * including spawn requests and polling.
   */
  private val redirectingSession = RedirectAwareHttpSession(originalHttpSession, JupyterHubAuthHandlerHttpSessionWrapperRedirectingSessionClosure1x1(connectionParameters))

  /**
   * getAndSet makes sure the success listener is published at most once per wrapper, even when
   * calls run at the same time.
   */
  private val hasEverSeenSuccessfulResponse = AtomicBoolean(false)

  override suspend fun executeAsync(request: Request): Pair<Request, Response<InputStream>> {
    // Stored credentials win; the UI is asked only when none are stored, with
    // wasWrongUsernameOrToken set to false.
    val (username, token) = authHandler.getUsernameAndTokenFromSafe(connectionParameters.location)
                            ?: authHandler.getUsernameAndTokenFromUi(connectionParameters, request.context.mayInteractUi, false)

    val uri = authHandler.userPrefix(request.uri, username)
    // The Accept and Authorization headers are added after the caller's headers rather than
    // replacing them. redirectLimit starts at 10 so that the later `!!` decrements always have a
    // value.
    var actualRequest = request.copy(
      uri = uri,
      headers = request.headers + listOf(
        "Accept" to "application/json; charset=utf-8, text/html",
        "Authorization" to "Token $token",
      ),
      redirectLimit = 10
    )

    // executeIteration throws as soon as the limit reaches 0. With 1, a 403 makes loginAndContinue
    // call executeIteration(0), which throws before sending anything. With 3, up to two logins are
    // retried.
    val loginLimit = if (request.context.mayInteractUi) 3 else 1
    // This must run before the main request, because unsafe methods fail at the xsrfToken check
    // when no token is set. It gets its own copy of loginLimit.
    retrieveXsrfTokenIfNeeded(actualRequest, loginLimit)

    val requestResponsePair = executeIteration(actualRequest, loginLimit, true)

    val statusCode = requestResponsePair.second.statusCode
    // The status is the one from the final response, after any logins, spawns and redirects.
    if (statusCode in 200..299 && !hasEverSeenSuccessfulResponse.getAndSet(true)) {
      try {
        // A failing listener is only logged, so the response is still returned to the caller.
        ApplicationManager.getApplication().messageBus.syncPublisher(JupyterAuthHandler.Listener.TOPIC).successfullyAuthenticated(connectionParameters)
      } catch (err: Exception) {
        LOG.error("Failed to invoke successful authentication listeners", err)
      }
    }

    return requestResponsePair
  }

  /**
   * If the request uses an unsafe HTTP method (DELETE, PATCH, POST or PUT)
   * and the current session has no XSRF token yet,
   * sends a GET request to the user's `tree` page to obtain the token.
   */
  private suspend fun retrieveXsrfTokenIfNeeded(actualRequest: Request, loginLimit: Int) {
    // GET returns at once and skips the xsrfToken check below. Any other method reaches that
    // check.
    when (actualRequest.method) {
      Method.GET -> {
        return
      }

      Method.DELETE, Method.PATCH, Method.POST, Method.PUT -> {
        if (xsrfToken == null) {
          // URIBuilder keeps the scheme, host and query of the request and replaces only the path
          // with the user's tree page.
          val newUri = URIBuilder(actualRequest.uri).setPath("${authHandler.uriPathPrefix}/user/${authHandler.username}/tree").build()

          if (LOG.isDebugEnabled) {
            LOG.debug(
              "XSRF token is required for a ${actualRequest.method} request, but it is not provided yet. " +
              "Getting $newUri should provide the token."
            )
          }
          // The response is thrown away. The request only needs to set xsrfToken on the session,
          // and the check below fails if it did not.
          executeIteration(
            Request(method = Method.GET, uri = newUri, headers = actualRequest.headers, redirectLimit = 10, context = actualRequest.context),
            loginLimit,
            true
          )
        }
      }
    }
    if (xsrfToken == null) {
      error("Xsrf cookie hasn't been set")
    }
  }

  private suspend fun executeIteration(request: Request, loginLimit: Int, allowSpawn: Boolean): Pair<Request, Response<InputStream>> {
    if (loginLimit <= 0) {
      throw JupyterLoginException(connectionParameters.location, false)
    }

    val (finalRequest, response) = redirectingSession.executeAsync(request)

    // Both 3xx and 403 count as an authentication failure and retry the original request, not
    // finalRequest; only 3xx uses up one redirect. Every other status, including 4xx apart from
    // 403 and 424, is returned unchanged.
    return when (val statusCode = response.statusCode) {
      in 300..399 -> loginAndContinue(request.copy(redirectLimit = request.redirectLimit!! - 1), loginLimit, allowSpawn, true)
      403 -> loginAndContinue(request, loginLimit, allowSpawn, true)
      424, in 500..599 -> handle5xx(request, response, loginLimit, allowSpawn)
      else -> Pair(finalRequest, response)
    }
  }

  private suspend fun handle5xx(request: Request, response: Response<InputStream>, loginLimit: Int, allowSpawn: Boolean): Pair<Request, Response<InputStream>> {
    // The whole body is read and the stream closed before it is parsed, so the content can still
    // be attached to the error below.
    val content = response.body.bufferedReader().use { it.readText() }

    val message: String? = withContext(Dispatchers.IO, JupyterHubAuthHandlerHttpSessionWrapperHandle5xxMessageClosure1x1(content))

    // allowSpawn is false on the retry after a spawn, so a second 424 or 5xx throws instead of
    // spawning again.
    if (allowSpawn && message != null && "/spawn" in message) {
      if (LOG.isDebugEnabled) {
        LOG.debug("JupyterHub ${connectionParameters.location} asked to spawn a Notebook server.")
      }
      // The Content-Type header is dropped whatever its case and then set to JSON, so the request
      // never carries two of them.
      val spawnRequest = Request(
        method = Method.POST,
        uri = connectionParameters.location.uri.resolve("${authHandler.uriPathPrefix}/hub/api/users/${authHandler.username}/server"),
        headers = request.headers.filter { (key, _) ->
          key.lowercase(Locale.getDefault()) != "content-type"
        } + listOf(
          "Content-Type" to "application/json",
        ),
        body = ByteArrayInputStream("{}".encodeToByteArray()),
        redirectLimit = request.redirectLimit!! - 1
      )
      val (_, spawnResponse) = redirectingSession.executeAsync(spawnRequest)

      // 201 means the server is already running, so the code goes straight to the retry. 202 means
      // it is still starting, so the code polls first. On 403 or 404 the redirectLimit drops
      // twice, for example 10 to 9 for the spawn request and then 8 for the login retry.
      when (spawnResponse.statusCode) {
        201 -> {
        }
        202 -> awaitServerSpawned(request.headers)
        403, 404 -> return loginAndContinue(request.copy(redirectLimit = spawnRequest.redirectLimit!! - 1), loginLimit, allowSpawn, true)
        else -> {
          throw unhandledResponseError(
            "Failed to spawn the Jupyter Notebook server ${connectionParameters.location}",
            spawnRequest,
            spawnResponse
          )
        }
      }

      // The request is retried with allowSpawn false and one redirect fewer.
      return executeIteration(request.copy(redirectLimit = request.redirectLimit!! - 1), loginLimit, false)
    } else {
      throw unhandledResponseError(
        "Failed to handle an error from the JupyterHub ${connectionParameters.location}",
        request,
        response,
        content
      )
    }
  }

  private suspend fun awaitServerSpawned(headers: Collection<Pair<String, String>>) {
    if (LOG.isDebugEnabled) {
      LOG.debug("JupyterHub ${connectionParameters.location} is spawning a Notebook server asynchronously.")
    }
    // There are at most eight polls, with planned waits adding up to 18800 ms; after the last one
    // the loop throws.
    val delays = listOf(100L, 200L, 500L, 1000L, 2000L, 5000L, 5000L, 5000L)
    val delayMsIterator = delays.iterator()
    // The reference lets the parsing closure read content that is set again on each pass of the
    // loop.
    val content = AtomicReference<String?>()
    var lastRequestHandleDurationMs = 0L
    while (true) {
      val currentDelayMs = delayMsIterator.next()
      // The previous request's duration is taken off the wait, so polls are spaced from start to
      // start. For example, a 2000 ms step after a 300 ms request waits 1700 ms, and a negative
      // result is clamped to 0.
      delay(maxOf(0L, currentDelayMs - lastRequestHandleDurationMs))

      val requestHandleStartTime = System.nanoTime()

      if (LOG.isDebugEnabled) {
        LOG.debug("Checking if the Notebook server for ${connectionParameters.location} has been spawned.")
      }

      val request = Request(
        method = Method.GET,
        uri = connectionParameters.location.uri.resolve("${authHandler.uriPathPrefix}/hub/api/users/${authHandler.username}"),
        headers = headers.filter { (key, _) ->
          key.lowercase(Locale.getDefault()) != "content-type"
        } + listOf(
          "Content-Type" to "application/json",
        ),
      )
      val (_, response) = redirectingSession.executeAsync(request)
      content.set(response.body.bufferedReader().use { it.readText() })

      val userModel = try {
        val model = withContext(Dispatchers.IO, JupyterHubAuthHandlerHttpSessionWrapperAwaitServerSpawnedServerClosure1x1(content))

        (model as ObjectNode)["server"].let {
          if (it is NullNode)
            null
          else
            (it as TextNode).textValue()
        }

      }
      catch (e: Throwable) {
        // The parsing failure is rethrown with the request, response and body attached as a
        // suppressed error.
        e.addSuppressed(unhandledResponseError(
          "Failed to get a user's model from the JupyterHub ${connectionParameters.location}",
          request,
          response,
          content.get()
        ))
        throw e
      }

      if (null != userModel) {
        if (LOG.isDebugEnabled) {
          LOG.debug("The Notebook server has spawned in JupyterHub ${connectionParameters.location} with the name `$userModel`")
        }
        break
      }

      // The duration covers the request and the parsing, and is measured only when the server is
      // not ready yet.
      lastRequestHandleDurationMs = (System.nanoTime() - requestHandleStartTime) / 1_000_000

      if (!delayMsIterator.hasNext()) {
        throw unhandledResponseError(
          "Failed to await for spawning a Notebook server in JupyterHub ${connectionParameters.location}",
          request,
          response,
          content.get()
        )
      }
    }

  }

  /**
   * Every call in this class passes wasWrongUsernameOrToken as true, so the UI is told the earlier
   * credentials failed.
   */
  private suspend fun loginAndContinue(request: Request, loginLimit: Int, allowSpawn: Boolean, wasWrongUsernameOrToken: Boolean): Pair<Request, Response<InputStream>> {
    if (loginLimit <= 0) {
      throw JupyterLoginException(connectionParameters.location, false)
    }

    if (LOG.isDebugEnabled) {
      LOG.debug("Trying to log into the JupyterHub ${connectionParameters.location}")
    }

    val oldUsername = authHandler.username
    val (username, token) = authHandler.getUsernameAndTokenFromUi(connectionParameters, request.context.mayInteractUi, wasWrongUsernameOrToken)
    val path = request.uri.path
    // Only a segment enclosed by slashes is renamed, for example /user/old/api becomes
    // /user/new/api.
    val newPath = path.replace("/${oldUsername}/", "/${username}/")

    val uri = URIBuilder(request.uri)
      .setPath(newPath)
      .build()

    // The Authorization header is matched exactly and replaced. Both loginLimit and redirectLimit
    // go down, so login retries always end.
    return executeIteration(
      request.copy(
        uri = uri,
        headers = request.headers.filter { (key, _) -> key != "Authorization" } + listOf("Authorization" to "Token $token"),
        redirectLimit = request.redirectLimit!! - 1
      ),
      loginLimit - 1,
      allowSpawn
    )
  }

  /**
   * The public entry point allows one HTTP fallback and one repeat.
   */
  override suspend fun createWebSocketClient(
    request: Request,
    onMessage: (JupyterMessage) -> Unit
  ): Pair<Request, Response<JupyterKernelCommunicationClient>> =
    createWebSocketClient(request, onMessage, true)

  private suspend fun createWebSocketClient(
    request: Request,
    onMessage: (JupyterMessage) -> Unit,
    canRepeat: Boolean
  ): Pair<Request, Response<JupyterKernelCommunicationClient>> {

    val (username, token) = authHandler.getUsernameAndTokenFromSafe(connectionParameters.location)
                            ?: authHandler.getUsernameAndTokenFromUi(connectionParameters, request.context.mayInteractUi, false)
    val uri = authHandler.userPrefix(request.uri, username)

    val r = request.copy(
      uri = uri,
      headers = request.headers + listOf(
        "Accept" to "application/json; charset=utf-8",
        "Authorization" to "Token $token"
      )
    )
    val (finalRequest, finalResponse) = redirectingSession.createWebSocketClient(r, onMessage)

    if (canRepeat) {
      // A non-null body means the web socket client was created.
      if (finalResponse.body != null) {
        return Pair(finalRequest, finalResponse)
      }

      // The web socket response has no body, so the request is re-sent over plain HTTP
      // to let `executeAsync` handle the response, and then the web socket call is retried once.

      val uriWS = finalRequest.uri
      // The request is switched to HTTP so that executeAsync can handle login, XSRF and spawning,
      // which the web socket path does not do. Exceptions thrown there reach the caller.
      val uriHTTP = wsToHttp(uriWS)

      val requestHTTP = finalRequest.copy(uri = uriHTTP)
      executeAsync(requestHTTP)
      // The response is intentionally ignored.

      return createWebSocketClient(
        finalRequest,
        onMessage,
        false
      )
    }
    else {
      // This is the second attempt, so its result is returned as it is, even with a null body.
      return Pair(finalRequest, finalResponse)
    }
  }

}
