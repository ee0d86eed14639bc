/*
 * Caches one JupyterServer per set of connection parameters and registers each one as a disposable
 * child of this service.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution.core

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.util.Disposer
import java.util.concurrent.ConcurrentHashMap
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters

internal class JupyterServersImpl : JupyterServers {
  private val servers = ConcurrentHashMap<JupyterConnectionParameters, JupyterServer>()

  override fun dispose() {
    reset()
  }

  override fun getServer(connectionParameters: JupyterConnectionParameters): JupyterServer {
    // A candidate is built on every call, and putIfAbsent returns any server already cached. In
    // that case the candidate is neither registered nor announced.
    val newInstance = JupyterServersFactory.create(connectionParameters)
    val server = servers.putIfAbsent(connectionParameters, newInstance)
    return server ?: newInstance.also {
      Disposer.register(this, newInstance)

      ApplicationManager.getApplication().messageBus.syncPublisher(JupyterServers.Listener.TOPIC)
        .created(connectionParameters, it)
    }
  }

  override fun reset() {
    // Iterates over a snapshot and removes each entry before disposing its server.
    servers.toList().forEach { (key, server) ->
      servers.remove(key)
      Disposer.dispose(server)
    }
  }
}
