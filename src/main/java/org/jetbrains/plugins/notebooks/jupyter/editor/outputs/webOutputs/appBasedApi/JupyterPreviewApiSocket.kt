/*
 * Bridges a notebook's web preview and the IDE over a WebSocket: text from the page is parsed and
 * handed to the standard message processors, and outgoing messages are framed for whichever client
 * is attached. Kernel messages pass through a valve that a stop message can hold shut for a while,
 * then into a buffer that queues frames while no client is connected. IDE-originated updates skip
 * the valve and go to that buffer directly.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi

import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.JsonNode
import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.concurrency.AppExecutorUtil
import io.netty.buffer.Unpooled
import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame
import java.nio.file.Path
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import org.jetbrains.io.webSocket.WebSocketClient
import org.jetbrains.plugins.notebooks.jackson
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.BytesWebSocketMessage
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.StringWebSocketMessage
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.CellOutputBounds
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.models.BackToFrontScriptMessage
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.models.ScriptLoaderMessageType
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.providers.local.ScriptUriConverter
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.webHandlers.JupyterCefWebSocketListener
import org.jetbrains.plugins.notebooks.jupyter.messages.JupyterKernelToFrontEndApi
import org.jetbrains.plugins.notebooks.jupyter.messages.JupyterMessageBuffer
import org.jetbrains.plugins.notebooks.jupyter.messages.JupyterMessageWrapper
import org.jetbrains.plugins.notebooks.jupyter.messages.MessageSink
import org.jetbrains.plugins.notebooks.jupyter.messages.processors.JupyterMessageProcessor
import org.jetbrains.plugins.notebooks.jupyter.messages.processors.createStandardMessageProcessors

internal class JupyterPreviewApiSocket private constructor(
  listener: JupyterPreviewMessageListener,
  project: Project,
  private val notebook: VirtualFile
): JupyterCefWebSocketListener, Disposable, JupyterKernelToFrontEndApi {

  /**
   * Single-thread scheduler shared by the heartbeat task and the valve's delayed reopen; dispose
   * shuts it down.
   */
  private val timer: ScheduledExecutorService = AppExecutorUtil.createBoundedScheduledExecutorService("Jupyter socket", 1)

  /**
   * Adapts a connected client to the buffer's sink; the flag in each pair goes unchanged to
   * sendFrame, true for byte payloads and false for text.
   */
  private class MessageSinkImpl(val client: WebSocketClient) : MessageSink<Pair<ByteArray, Boolean>> {
    override
    fun sendMessageToSink(message: Pair<ByteArray, Boolean>) {
      client.sendFrame(Unpooled.wrappedBuffer(message.first), message.second)
    }
  }

  /**
   * Volatile because connect, disconnect and dispose write it while the timer thread and the
   * buffer's provider lambda read it; null means no client is attached.
   */
  @Volatile
  private var messageSink: MessageSinkImpl? = null
  private val messageBuffer = JupyterMessageBuffer({ messageSink })
  private val valve = JupyterSocketValve<Pair<ByteArray, Boolean>>(timer) { messageBuffer }
  private val messageProcessors: List<JupyterMessageProcessor<*>> =
    createStandardMessageProcessors(listener, object : TypeReference<Array<CellOutputBounds>>() {}, project, notebook, this)

  /**
   * The heartbeat first runs 10 seconds after construction, then 10 seconds after each run ends,
   * and does nothing while no client is attached.
   */
  init {
    // Keeps the connection alive while a client is attached
    timer.scheduleWithFixedDelay({ messageSink?.client?.sendHeartbeat() }, 10, 10, TimeUnit.SECONDS)
  }

  override
  fun clientConnected(client: WebSocketClient) {
    val impl = MessageSinkImpl(client)
    // Messages queued while no client was attached are flushed into the new client before it
    // becomes the sink that later sends reach through the buffer's provider.
    messageBuffer.purge(impl)
    messageSink = impl
  }

  override
  fun clientDisconnected() {
    messageSink = null
  }

  override fun messageFromFrontEndArrived(message: CharSequence) {
    JupyterMessageWrapper.fromString(message.toString()).process(messageProcessors)
  }

  /**
   * Paths starting with the BASE_EXTENSION_PATH marker resolve under the directory stored on the
   * notebook under that key; other paths resolve under the notebook's parent directory, and only
   * for notebooks on the local file system. Null means the path could not be mapped.
   */
  override fun resolveFilePath(path: String): Path? {
    if (path.startsWith("BASE_EXTENSION_PATH")) {
      val sourcePath = notebook.getUserData(ScriptUriConverter.BASE_EXTENSION_PATH_KEY) ?: return null
      var clearSubPath = path.removePrefix("BASE_EXTENSION_PATH").removePrefix("/").removePrefix("\\")
      clearSubPath = clearSubPath.removePrefix("BASE_EXTENSION_PATH").removePrefix("/").removePrefix("\\")
      return resolveInside(sourcePath, clearSubPath)
    }
    if (!notebook.isInLocalFileSystem) {
      return null
    }
    val parent = notebook.parent
    if (!parent.isDirectory) {
      return null
    }
    return resolveInside(parent.toNioPath().toAbsolutePath(), path)
  }

  /**
   * Returns null when the normalized result leaves the base: with base /a/b, subPath ../c
   * normalizes to /a/c, which does not start with /a/b.
   */
  private fun resolveInside(base: Path, subPath: String): Path? {
    val normalizedBase = base.normalize()
    val resolved = normalizedBase.resolve(subPath).normalize()
    return if (resolved.startsWith(normalizedBase)) resolved else null
  }

  internal fun updateOutputs(outputs: UpdateOutputs) {
    sendIntellijMessage(outputs)
  }

  internal fun setWidgetScriptResponse(code: ScriptLoaderMessageType, payload: Any?) {
    sendIntellijMessage(BackToFrontScriptMessage(code.code, payload))
  }

  internal fun setWidgetState(state: JsonNode) {
    sendIntellijMessage(WidgetStateMessage(state))
  }

  override
  fun dispose() {
    messageSink?.client?.disconnect(CloseWebSocketFrame())
    messageSink = null
    timer.shutdown()
  }

  override fun sendMessageToSink(message: JupyterMessage) {
    // The stop check must come before serialize, which JupyterStopMessage does not support; a stop
    // only holds the valve shut and sends nothing itself.
    if (message is JupyterStopMessage) {
      valve.closeValve()
      return
    }

    val data = message.serialize()
    if (data is BytesWebSocketMessage) {
      valve.sendMessageToSink(Pair(data.bytes.array(), true))
    }
    else if (data is StringWebSocketMessage) {
      valve.sendMessageToSink(Pair(data.string.toByteArray(), false))
    }
  }

  /**
   * IDE messages become JSON text frames written straight to the buffer, so a closed valve never
   * holds them back.
   */
  private fun sendIntellijMessage(message: BackToFrontMessage) {
    messageBuffer.sendMessageToSink(Pair(jackson.writeValueAsBytes(message), false))
  }

  companion object {
    fun createInstance(notebook: VirtualFile, project: Project, updateBounds: (Array<CellOutputBounds>) -> Unit): JupyterPreviewApiSocket {
      return JupyterPreviewApiSocket(JupyterPreviewMessageListener(updateBounds), project, notebook)
    }
  }
}
