/*
 * Keeps a map from random UUIDs to listeners and uses it to bind incoming web sockets to them.
 * registerListener stores a listener and returns a ws URL carrying its uuid. A handshake is
 * accepted only while that uuid is still registered. On connect, the listener is stored on the
 * client, so later disconnects and incoming messages reach it. Listeners must be registered before
 * the browser opens the URL and removed with removeListener afterwards.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.webHandlers

import com.intellij.openapi.util.Key
import io.netty.handler.codec.http.FullHttpRequest
import org.apache.http.client.utils.URIBuilder
import org.jetbrains.ide.HttpRequestHandler
import org.jetbrains.io.jsonRpc.Client
import org.jetbrains.io.jsonRpc.MessageServer
import org.jetbrains.io.webSocket.WebSocketClient
import org.jetbrains.io.webSocket.WebSocketHandshakeHandler
import org.jetbrains.plugins.notebooks.jupyter.preview.addPathSegment
import org.jetbrains.plugins.notebooks.jupyter.preview.getJupyterBaseUrl
import java.util.UUID
import java.util.concurrent.ConcurrentSkipListMap

/**
 * A [JupyterCefWebSocketListener] has to be registered before it can be accessed in the JupyterCefWebSocketHandler.
 * URIBuilder is returned with the `uuid` param after registering.
 */
class JupyterCefWebSocketHandler : WebSocketHandshakeHandler() {
  /**
   * A concurrent sorted map, so registration, lookup and removal can overlap without external
   * locking.
   */
  private val listeners = ConcurrentSkipListMap<UUID, JupyterCefWebSocketListener>()

  override fun isSupported(request: FullHttpRequest): Boolean {
    if (!super.isSupported(request)) return false
    val uuid = request.uri().getUidFromWsUri()
    val listener = uuid?.let { me.listeners[it] }
    return listener != null
  }

  override fun connected(client: Client, parameters: Map<String, List<String>>?) {
    super.connected(client, parameters)
    // Such clients still connect but get no listener attached, so their messages are dropped by
    // the message server.
    if (parameters == null || client !is WebSocketClient) return
    val uuid = parameters.getUidFromWsParams() ?: return
    val listener = me.listeners[uuid] ?: return
    client.putUserData(listenerKey, listener)
    client.putUserData(uuidKey, uuid)
    listener.clientConnected(client)
  }

  override fun disconnected(client: Client) {
    if (client !is WebSocketClient) return
    client.getUserData(listenerKey)?.clientDisconnected()
  }

  override fun getMessageServer(): MessageServer = MessageServer { client, message -> client.getUserData(listenerKey)?.messageFromFrontEndArrived(message) }

  companion object {
    private val listenerKey = Key.create<JupyterCefWebSocketListener>("JupyterListener")
    private val uuidKey = Key.create<UUID>("JupyterListener")
    private const val uuidPram = "uuid"
    private const val JUPYTER_WS_URI = "ws_jupyter"

    /**
     * Companion functions act on the instance registered as an HttpRequestHandler extension, so
     * all callers share that instance's map.
     */
    private val me: JupyterCefWebSocketHandler
      get() = HttpRequestHandler.EP_NAME.findExtensionOrFail(JupyterCefWebSocketHandler::class.java)

    fun registerListener(listener: JupyterCefWebSocketListener): URIBuilder {
      val uuid = UUID.randomUUID()
      me.listeners[uuid] = listener
      val uri = getJupyterBaseUrl("ws").addPathSegment(JUPYTER_WS_URI).addParameter(uuidPram, uuid.toString())
      return uri
    }

    fun removeListener(listener: JupyterCefWebSocketListener) {
      // Linear scan by equality; if one listener was registered twice, each call removes only one
      // of its entries.
      val uuid = me.listeners.entries.firstOrNull { it.value == listener }?.key ?: return
      me.listeners.remove(uuid)
    }

    fun getListener(uuid: UUID): JupyterCefWebSocketListener? = me.listeners[uuid]

    /**
     * True when any listener at all is registered.
     */
    internal fun listenerExists(): Boolean = me.listeners.isNotEmpty()

    private fun String.getUidFromWsUri(): UUID? =
      URIBuilder(this).queryParams
        .find { it.name == uuidPram }
        ?.let { UUID.fromString(it.value) }

    private fun Map<String, List<String>>.getUidFromWsParams(): UUID? =
      this[uuidPram]?.getOrNull(0)?.let(UUID::fromString)
  }
}
