/*
 * Declares a listener called with the session id when its web socket closes, published on TOPIC.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution.core

import com.intellij.util.messages.Topic

interface JupyterKernelClientListener {

  fun onWebSocketClosed(sessionId: JupyterNotebookSessionId)

  companion object {
    val TOPIC = Topic(JupyterKernelClientListener::class.java)
  }

}
