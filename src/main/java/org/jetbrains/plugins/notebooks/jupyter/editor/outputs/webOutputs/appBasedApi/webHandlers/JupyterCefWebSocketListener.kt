/*
 * Callback contract for one web-socket-backed output: it maps requested paths to files and
 * receives connection events and front-end messages.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.webHandlers

import org.jetbrains.io.webSocket.WebSocketClient
import java.nio.file.Path

interface JupyterCefWebSocketListener {
  fun resolveFilePath(path: String): Path?

  fun clientConnected(client: WebSocketClient)

  fun clientDisconnected()

  fun messageFromFrontEndArrived(message: CharSequence)
}
