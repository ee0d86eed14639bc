/*
 * Application-level service contract that hands out one JupyterServer per set of connection
 * parameters and announces each newly created server on a message bus topic.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution.core

import com.intellij.openapi.Disposable
import com.intellij.openapi.components.service
import com.intellij.util.messages.Topic
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters

interface JupyterServers : Disposable {

  companion object {
    fun getInstance(): JupyterServers =
      service<JupyterServers>()
  }

  interface Listener {
    companion object {
      @JvmField
      val TOPIC: Topic<Listener> = Topic.create(Listener::class.java.canonicalName, Listener::class.java)
    }

    /**
     * Published synchronously, once for each server that getServer newly caches.
     */
    fun created(connectionParameters: JupyterConnectionParameters, jupyterServer: JupyterServer)
  }

  fun getServer(connectionParameters: JupyterConnectionParameters): JupyterServer
  fun reset()
}
