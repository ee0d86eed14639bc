/*
 * Wraps an HttpSession so that redirect responses are followed here, re-sending the request to the
 * Location target up to a hop limit. Permanent redirects (301, 308) are remembered in an
 * application service map that every instance shares, and later requests are rewritten to their
 * final target before being sent. executeAsync makes the body replayable and then runs
 * executeAsyncLoop, which picks the method and body for each hop from the status code. WebSocket
 * creation applies the same remembered redirects to ws URIs converted to http. When the delegate
 * answers with a redirect and no client, the target is resolved through the HTTP loop and the
 * client is retried once without redirect handling.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.http

import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.diagnostic.logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.apache.http.client.utils.URIUtils
import org.jetbrains.plugins.notebooks.jupyter.connections.RepeatableInputStream
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterKernelCommunicationClient
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage
import java.io.InputStream
import java.net.URI
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmStatic

/**
 * Wrapper for [HttpSession] that handles HTTP redirects and sends repeated request attempts to the redirected location.
 */
class RedirectAwareHttpSession(
    private val delegate: HttpSession,
    private val followRedirectHandler: (URI) -> Boolean = AlwaysRedirect,
) : HttpSession {

    /**
     * Application-level store mapping a source URI to the URI it permanently redirected to; it is
     * a ConcurrentHashMap because concurrent requests read and write it, and it is emptied on
     * disposal.
     */
    @Service
    private class PermanentRedirects : MutableMap<URI, URI> by ConcurrentHashMap(), Disposable {
        override fun dispose() = clear()
    }

    override suspend fun executeAsync(request: HttpSession.Request): Pair<HttpSession.Request, HttpSession.Response<InputStream>> =
        try {
            // The body is wrapped once so that every hop can replay it, and an already repeatable
            // body is reused; the finally block closes the caller's original body even when the
            // loop throws.
            executeAsyncLoop(request.copy(body = request.body?.let { if (it is RepeatableInputStream) it else RepeatableInputStream(it) }), service<PermanentRedirects>())
        }
        finally {
            // Closes the original request body on the IO dispatcher
            withContext(Dispatchers.IO) { request.closeRequestBody() }
        }

    override suspend fun createWebSocketClient(request: HttpSession.Request, onMessage: (JupyterMessage) -> Unit): Pair<HttpSession.Request, HttpSession.Response<JupyterKernelCommunicationClient?>> =
        createWebSocketClient(request, onMessage, true, service<PermanentRedirects>())

    private suspend fun createWebSocketClient(request: HttpSession.Request, onMessage: (JupyterMessage) -> Unit, handleRedirects: Boolean, permanentRedirects: MutableMap<URI, URI>): Pair<HttpSession.Request, HttpSession.Response<JupyterKernelCommunicationClient?>> {
        // The map is keyed by http URIs, so the ws URI is converted, the chain of remembered
        // redirects is followed until the lookup yields null, and the end of the chain is
        // converted back.
        val permanentlyRedirectedUri: URI = generateSequence(request.uri.wsToHttp(), WebSocketActualUriLookup(permanentRedirects)).last().httpToWs()
        if (request.uri != permanentlyRedirectedUri) LOG.debug("Substituted permanent redirect: ${request.uri.obfuscated} => ${permanentlyRedirectedUri.obfuscated}")

        val (finalWsRequest, finalWsResponse: HttpSession.Response<JupyterKernelCommunicationClient?>) =
            delegate.createWebSocketClient(request.copy(uri = permanentlyRedirectedUri), onMessage)

        // The response is returned as is when redirect handling is off, a client was created, or
        // the status is not 301, 302, 307 or 308.
        if (!handleRedirects || finalWsResponse.body != null || finalWsResponse.statusCode !in allRedirectCodes) {
            return finalWsRequest to finalWsResponse
        }

        if (getLocationHeader(finalWsResponse.headers, finalWsRequest.uri) != null && ApplicationManager.getApplication().isInternal) {
            LOG.error("Something inside delegates changed, Location header appeared. Workarounds in this function became redundant.", *unhandledResponseErrorAttachments(finalWsRequest, finalWsResponse))
        }

        // The target is resolved with a plain GET over http, and when the caller set no limit it
        // defaults to 10 hops; the returned request carries the URI reached after the last hop.
        val redirectedRequest = finalWsRequest.copy(method = HttpSession.Method.GET, uri = finalWsRequest.uri.wsToHttp(), redirectLimit = finalWsRequest.redirectLimit ?: 10)
        val (redirectRequestWithDelegateChanges, _) = executeAsyncLoop(redirectedRequest, permanentRedirects) // Remember delegate may change the request

        val newWsRequest = request
            .copy(uri = redirectRequestWithDelegateChanges.uri)

        // The retry uses the caller's original request with only the URI replaced.
        return createWebSocketClient(
            request = newWsRequest,
            onMessage = onMessage,
            handleRedirects = false, // Prevent infinite loop if delegate does not change the request
            permanentRedirects = permanentRedirects,
        )
    }

    override val xsrfToken: String?
        get() = delegate.xsrfToken

    override val baseURI: URI
        get() = delegate.baseURI

    override fun close() = delegate.close()

    /**
     * Loops one hop per pass and returns the final request and response pair when a stop condition
     * is reached, or throws once the hop limit is used up.
     */
    private suspend fun executeAsyncLoop(request: HttpSession.Request, permanentRedirects: MutableMap<URI, URI>): Pair<HttpSession.Request, HttpSession.Response<InputStream>> {
        var request = request

        while (true) {
            // Every pass may resend the body, so it must be restartable.
            require(request.body == null || request.body is RepeatableInputStream)

            val permanentlyRedirectedUri = generateSequence(request.uri, ActualUriLookup(permanentRedirects)).last()
            if (request.uri != permanentlyRedirectedUri) LOG.debug("Substituted permanent redirect: ${request.uri} => $permanentlyRedirectedUri")

            // The hop limit is cleared for the delegate, because a null limit is the convention
            // that disables automatic redirects.
            val (finalRequest, response) = delegate.executeAsync(request.copy(uri = permanentlyRedirectedUri, redirectLimit = null))

            // A 307 or 308 keeps the method and body, so a POST is re-sent with its body, while a
            // 301 or 302 turns into a GET with no body; any other status ends the loop.
            val newMethodAndBody: Pair<HttpSession.Method, RepeatableInputStream?> = when (response.statusCode) {
                in notAllowingChangingRequestMethodCodes -> request.method to request.body as RepeatableInputStream?

                in allowingChangingRequestMethodCodes -> HttpSession.Method.GET to null

                else -> return finalRequest to response
            }

            if (request.redirectLimit == null) {
                // Auto-redirect is disabled.
                return finalRequest to response
            }

            // A relative Location is resolved against the request URI as it stood before
            // substitution.
            val newLocation: URI = getLocationHeader(response.headers, request.uri) ?: run {
                LOG.warn("Got HTTP ${response.statusCode} with no Location header")
                return finalRequest to response
            }

            // The entry is keyed by the substituted URI, so chains compose: A to B stored earlier
            // plus B to C now leads later lookups from A to C. It is stored even if the handler
            // below declines to follow.
            if (response.statusCode in permanentRedirectCodes) {
                permanentRedirects[permanentlyRedirectedUri] = newLocation
                LOG.debug { "Remembered permanent redirect: ${request.uri} => ${permanentRedirects[request.uri]}" }
            }

            if (!followRedirectHandler(newLocation)) {
                return finalRequest to response
            }

            // The limit counts the hops left, so a limit of 10 allows ten follows and the eleventh
            // redirect throws.
            if (request.redirectLimit!! < 1) {
                throw JupyterRestClientException(response.statusCode, "Too many unhandled redirects", request, response)
            }

            request = request.copy(
                method = newMethodAndBody.first,
                uri = newLocation,
                body = newMethodAndBody.second?.closeAndRestart(),
                redirectLimit = request.redirectLimit!! - 1,
            )
        }
    }

    companion object {
        private val LOG: Logger = logger<RedirectAwareHttpSession>()

        private val permanentRedirectCodes: List<Int> = listOf(301, 308)
        private val allowingChangingRequestMethodCodes: List<Int> = listOf(301, 302)
        private val notAllowingChangingRequestMethodCodes: List<Int> = listOf(307, 308)
        /**
         * 301, 302, 307 and 308; a 303 is not listed, so it ends the loop like any other status.
         */
        private val allRedirectCodes: List<Int> = allowingChangingRequestMethodCodes + notAllowingChangingRequestMethodCodes

        @JvmStatic
        private fun getLocationHeader(headers: Collection<Pair<String, String>>, base: URI): URI? =
            headers
                .firstOrNull { it.first.equals("Location", ignoreCase = true) }
                ?.second
                ?.let { URIUtils.resolve(base, it) } //`resolve` returns the location itself if it is absolute
    }
}
