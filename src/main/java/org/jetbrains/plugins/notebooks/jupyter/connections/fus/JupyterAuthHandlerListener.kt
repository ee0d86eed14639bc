/*
 * Reports the versions of a Jupyter server to usage statistics after authentication to it
 * succeeds. The statistics service is taken on the calling thread. A coroutine in the injected
 * scope then looks up the server's client, asks it for its versions and logs one event for each
 * reported version kind. Failures inside that coroutine go to LogInfoExceptionHandler.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.fus

import com.intellij.openapi.components.service
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters
import org.jetbrains.plugins.notebooks.jupyter.connections.auth.JupyterAuthHandler
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterClient
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterServers
import org.jetbrains.plugins.notebooks.jupyter.connections.fus.JupyterConnectionsCollector.ServerKind
import org.jetbrains.plugins.notebooks.jupyter.connections.fus.JupyterConnectionsCollector.SharedState

internal class JupyterAuthHandlerListener(private val scope: CoroutineScope) : JupyterAuthHandler.Listener {
  override fun successfullyAuthenticated(connectionParameters: JupyterConnectionParameters) {
    service<SharedState>().also { sharedState ->
      scope.launch(LogInfoExceptionHandler) {
        val client = JupyterServers.getInstance().getServer(connectionParameters).client

        for ((versionKind, version) in client.getServerVersions()) {
          // This depends only on the ownership, so every event from one authentication carries the
          // same flag. Any other ownership kind counts as unmanaged.
          val managed = connectionParameters.ownership is JupyterConnectionParameters.Ownership.StartedManaged ||
                        connectionParameters.ownership is JupyterConnectionParameters.Ownership.NotStartedManaged
          val serverKind =
            when (versionKind) {
              JupyterClient.VersionKind.Lab -> ServerKind.Lab
              JupyterClient.VersionKind.Notebook -> ServerKind.Notebook
              JupyterClient.VersionKind.Hub -> ServerKind.Hub
            }
          sharedState.logJupyterServerVersion(version, managed, serverKind)
        }
      }
    }
  }
}
