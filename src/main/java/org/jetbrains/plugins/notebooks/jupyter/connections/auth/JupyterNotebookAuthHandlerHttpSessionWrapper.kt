/*
 * Wraps an HTTP session so that HTTP requests and WebSocket connections rejected as forbidden or
 * unauthorized run the handler's authentication loop and are then retried once. Each first attempt
 * passes through the handler's token repair, and all other session members are delegated
 * unchanged. Retries go through a redirect-aware session built on the same underlying session.
 * Request bodies are made repeatable so they can be sent twice. An HTTP response that is not
 * rejected publishes a successful-authentication event, at most once per handler.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.auth

import com.intellij.openapi.application.ApplicationManager
import java.io.InputStream
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters
import org.jetbrains.plugins.notebooks.jupyter.connections.RepeatableInputStream
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterKernelCommunicationClient
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage
import org.jetbrains.plugins.notebooks.jupyter.connections.http.HttpSession
import org.jetbrains.plugins.notebooks.jupyter.connections.http.RedirectAwareHttpSession
import org.jetbrains.plugins.notebooks.jupyter.connections.http.unhandledResponseErrorAttachments

internal class JupyterNotebookAuthHandlerHttpSessionWrapper(
  private val originalHttpSession: HttpSession,
  private val handler: JupyterNotebookAuthHandler,
  private val connectionParameters: JupyterConnectionParameters
) : HttpSession by originalHttpSession {

  private val redirectingSession = RedirectAwareHttpSession(originalHttpSession)

  override suspend fun executeAsync(request: HttpSession.Request): Pair<HttpSession.Request, HttpSession.Response<InputStream>> {
    // Convert the body to a repeatable stream if it isn't already.
    val repeatableBody = request.body?.let {
      // An existing repeatable stream is reused rather than wrapped again.
      if (it is RepeatableInputStream) it
      else RepeatableInputStream(it)
    }

    val (finalRequest, response) = originalHttpSession.executeAsync(handler.repairToken(request.copy(body = repeatableBody)))

    // Success is published before the disabled check, so a disabled handler still reports it.
    if (!isForbiddenOrNotAuthorized(response)) {
      publishSuccessfulAuthentication()
    }

    // A disabled handler hands rejections back as they are, without authenticating.
    if (handler.disabled || !isForbiddenOrNotAuthorized(response))
      return Pair(finalRequest, response)

    // UI interaction during authentication is allowed only if the request's context permits it.
    handler.authLoop(connectionParameters, redirectingSession, request.context.mayInteractUi)

    // The retry sends the unrepaired original request with its repeatable body restarted, since
    // the first attempt already consumed it.
    return redirectingSession.executeAsync(
      request.copy(body = repeatableBody?.closeAndRestart())
    ).also { (finalRequest, response) ->
      if (isForbiddenOrNotAuthorized(response)) {
        val attachments = unhandledResponseErrorAttachments(finalRequest, response)
        // The rejected response is still returned after logging.
        LOG.error("Bug. Successfully authenticated and then immediately got authentication failure", *attachments)
      }
      else {
        publishSuccessfulAuthentication()
      }
    }
  }

  private fun publishSuccessfulAuthentication() {
    // getAndSet checks and marks in one atomic step, so concurrent requests cannot both notify
    // listeners.
    if (!handler.hasEverSuccessfullyAuthenticated.getAndSet(true)) {
      try {
        ApplicationManager.getApplication().messageBus
          .syncPublisher(JupyterAuthHandler.Listener.TOPIC)
          .successfullyAuthenticated(connectionParameters)
      }
      catch (err: Exception) {
        // Listener failures are logged, not rethrown, so the caller still receives its response.
        LOG.error("Failed to invoke successful authentication listeners", err)
      }
    }
  }

  override suspend fun createWebSocketClient(request: HttpSession.Request, onMessage: (JupyterMessage) -> Unit): Pair<HttpSession.Request, HttpSession.Response<JupyterKernelCommunicationClient?>> {
    // Unlike the HTTP path, no body is made repeatable and no success event is published here.
    val (finalRequest, response) = originalHttpSession.createWebSocketClient(handler.repairToken(request), onMessage)

    if (handler.disabled || !isForbiddenOrNotAuthorized(response))
      return Pair(finalRequest, response)

    handler.authLoop(connectionParameters, redirectingSession, request.context.mayInteractUi)

    val result = redirectingSession.createWebSocketClient(request, onMessage)
    if (isForbiddenOrNotAuthorized(result.second)) {
      LOG.error("Bug. Successfully authenticated and then immediately got authentication failure. HTTP response:\n ${result.second}")
    }
    return result
  }

}
