/*
 * Serves the "jupyter-web" app through the base handler, but only while a web-socket listener is
 * registered.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.webHandlers

import io.netty.handler.codec.http.FullHttpRequest
import org.jetbrains.plugins.notebooks.jupyter.preview.JupyterCefHttpHandlerBase

class JupyterCefHttpHandler : JupyterCefHttpHandlerBase() {

  override val appName: String get() = "jupyter-web"

  /**
   * Any registered listener is enough; none is matched to this request.
   */
  override fun isSupported(request: FullHttpRequest): Boolean =
    super.isSupported(request) && JupyterCefWebSocketHandler.listenerExists()
}
