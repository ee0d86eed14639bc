/*
 * Opens a Jupyter kernel websocket and exchanges messages over it. create builds a Delegate from
 * the HTTP request and suspends until the handshake settles. It wraps the Delegate in a client
 * only when the status is 101; otherwise the response carries the status and a null client.
 * Outgoing messages are serialized and go out only while the socket is OPEN. Incoming frames are
 * parsed in Delegate and passed to onMessage, and a frame that fails is logged and dropped.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.NlsSafe
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessageBase
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.createProtocolSchema
import java.net.URI
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import org.java_websocket.enums.ReadyState
import org.jetbrains.annotations.Nls
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.BytesWebSocketMessage
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.StringWebSocketMessage
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.WebSocketMessage
import org.jetbrains.plugins.notebooks.jupyter.connections.http.HttpSession

internal class JupyterWebSocketClient private constructor(private val traceId: Long, private val delegate: Delegate)
  : JupyterKernelCommunicationClient {

  companion object {
    @JvmStatic
    @Throws(JupyterExecutionException::class)
    suspend fun create(
      traceId: Long,
      request: HttpSession.Request,
      onMessage: (JupyterMessage) -> Unit,
    ): HttpSession.Response<JupyterKernelCommunicationClient?> {
      val delegate = Delegate(traceId, request.uri, request.headers.toMap(), onMessage)

      // The continuation is resumed by onOpen, onClose or onError; cancelling the caller closes
      // the socket.
      val code = suspendCancellableCoroutine(delegate::connect)

      // A refused upgrade with status 403 yields Response(403, empty headers, null).
      return HttpSession.Response(code, emptyList(), if (code == WS_OK_CODE) JupyterWebSocketClient(traceId, delegate) else null)
    }
  }

  override fun send(content: JupyterMessage) = sendRaw(content.serialize())

  private fun sendRaw(content: WebSocketMessage) {
    if (LOG.isTraceEnabled) {
      LOG.trace("#$traceId Sent to websocket ${delegate.uri}: $content")
    }

    // CLOSING and CLOSED become an exception that is thrown below.
    val errorMessage = when (val state = delegate.readyState) {
      ReadyState.OPEN -> null
      ReadyState.CLOSING -> JupyterWebSocketClientClosedException()
      ReadyState.CLOSED -> JupyterWebSocketClientClosedException()

      // A client exists only after onOpen, so an unconnected or missing state means an
      // inconsistency, and error throws IllegalStateException.
      ReadyState.NOT_YET_CONNECTED -> error("Bug. State of $delegate is $state")

      null -> error("Bug. State of $delegate is $state")
    }

    errorMessage?.let { throw it }

    when (content) {
      is StringWebSocketMessage -> delegate.send(content.string)
      is BytesWebSocketMessage -> delegate.send(content.bytes)
    }
  }

  override fun close() = delegate.close()

  override fun toString() = "${javaClass.simpleName}(serverUri=${delegate.uri})@${System.identityHashCode(this)}"

  /**
   * The websocket of one kernel: [connect] resumes with the status of the handshake (101 when it opened, the refusal's
   * status otherwise), then each frame is parsed into a message for [onMessage].
   */
  internal class Delegate(
    private val traceId: Long,
    serverUri: URI,
    httpHeaders: Map<String, String>,
    private val onMessage: (JupyterMessage) -> Unit,
  ) : WebSocketClient(serverUri, httpHeaders) {
    private val schema = createProtocolSchema()
    private var handshake: CancellableContinuation<Int>? = null

    fun connect(continuation: CancellableContinuation<Int>) {
      // Stored before connect() so that the library's connection thread finds it when a callback
      // fires.
      handshake = continuation
      // The close triggers onClose, and resumeHandshake then skips the already cancelled
      // continuation.
      continuation.invokeOnCancellation { close() }
      connect()
    }

    private fun resumeHandshake(code: Int) {
      // The field is cleared first, so only the first of onOpen, onClose or onError resumes it;
      // isActive skips a cancelled caller.
      handshake?.let { handshake = null; if (it.isActive) it.resume(code) }
    }

    override fun onOpen(handshakedata: ServerHandshake) = resumeHandshake(WS_OK_CODE)

    override fun onMessage(message: String) = deliver(StringWebSocketMessage(message))

    /**
     * The buffer's byte order is set to big-endian before the frame is parsed.
     */
    override fun onMessage(bytes: ByteBuffer) = deliver(BytesWebSocketMessage(bytes.order(ByteOrder.BIG_ENDIAN)))

    private fun deliver(message: WebSocketMessage) {
      if (LOG.isTraceEnabled) LOG.trace("#$traceId Received from websocket $uri: $message")
      // Failures in parsing or in onMessage are logged, so one bad frame does not end up in the
      // socket's callback.
      try {
        onMessage(JupyterMessageBase.parse(message, schema))
      }
      catch (e: Exception) {
        LOG.warn("#$traceId Failed to process a message from $uri: $message", e)
      }
    }

    override fun onClose(code: Int, reason: String?, remote: Boolean) {
      // A refused upgrade closes the socket before it opens; its reason names the HTTP status.
      val status = reason?.let { REFUSED_STATUS.find(it) }?.groupValues?.get(1)?.toInt()
      resumeHandshake(status ?: code)
      LOG.info("#$traceId Websocket $uri closed: ${buildOnCloseMessage(code, reason, remote)}")
    }

    override fun onError(ex: Exception) {
      LOG.warn("#$traceId Websocket $uri failed", ex)
      // During the handshake this makes create throw JupyterExecutionException, using toString
      // when the exception has no message.
      handshake?.let { handshake = null; if (it.isActive) it.resumeWithException(JupyterExecutionException(ex.message ?: ex.toString(), ex)) }
    }
  }
}

/**
 * Group 1 holds the digits of the refused HTTP status.
 */
private val REFUSED_STATUS = Regex("""Invalid status code received: (\d+)""")

private const val WS_OK_CODE = 101
private val LOG = Logger.getInstance(JupyterWebSocketClient::class.java)


/**
 * Uses the close reason when it is not empty; otherwise uses a localized message that names the
 * side that closed and the code.
 */
@Suppress("HardCodedStringLiteral")
@Nls
private fun buildOnCloseMessage(code: Int, @NlsSafe reason: String?, remote: Boolean): String =
  if (!reason.isNullOrEmpty()) reason
  else if (remote) JupyterBundle.message("jupyter.remote.side.closed.connection.with.code", code.toString())
  else JupyterBundle.message("jupyter.local.side.closed.connection.with.code", code.toString())
