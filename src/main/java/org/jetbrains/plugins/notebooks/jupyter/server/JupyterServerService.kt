/*
 * Declares the project-level contract for looking up, starting and stopping managed Jupyter
 * servers, plus two helpers. getInstance resolves the implementation from the project's service
 * container. Callers then ask it for the current execution of a configuration, start one, or stop
 * one and wait on the returned future. isFinished classifies a server state through its visitor,
 * and jupyterServerPresentableName builds display text for a server location.
 */
package org.jetbrains.plugins.notebooks.jupyter.server

import com.intellij.execution.target.TargetEnvironment
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterManagedServerConfiguration
import org.jetbrains.plugins.notebooks.jupyter.connections.ManagedServerJupyterModuleConnectionSettings
import java.util.concurrent.CompletableFuture

interface JupyterServerService {

  companion object {
    @JvmStatic
    fun getInstance(project: Project): JupyterServerService =
      project.service<JupyterServerService>()
  }

  fun getCurrentExecution(managedServerConfiguration: JupyterManagedServerConfiguration): JupyterServerExecution?

  fun startManagedServer(managedServerConfiguration: JupyterManagedServerConfiguration,
                         settings: ManagedServerJupyterModuleConnectionSettings? = null): JupyterServerExecution

  /**
   * Stops currently running server described by [managedServerConfiguration]
   */
  fun stopManagedServer(managedServerConfiguration: JupyterManagedServerConfiguration): CompletableFuture<*>
}

/**
 * Only JupyterServerFinished counts as finished. Stopped, starting and started all give false, so
 * a stopped server is not treated as finished here.
 */
fun JupyterServerState.isFinished(): Boolean = accept(object : JupyterServerState.Visitor<Boolean> {
  override fun visit(state: JupyterServerStopped) = false
  override fun visit(state: JupyterServerStarting) = false
  override fun visit(state: JupyterServerStarted) = false
  override fun visit(state: JupyterServerFinished) = true
})

/**
 * Direct locations show their URI. Tunneled ones show a localized message built from the URI, the
 * target's display name and the target URI's port.
 */
fun jupyterServerPresentableName(targetEnvironment: TargetEnvironment?, location: JupyterConnectionParameters.Location): String {
  return when (location) {
    is JupyterConnectionParameters.Location.Direct -> location.uri.toString()
    is JupyterConnectionParameters.Location.Tunneled -> {
      // A null anywhere along this chain, including a null targetEnvironment, falls back to the
      // plain location.uri.
      targetEnvironment?.request?.configuration?.displayName?.let { targetDisplayName ->
        JupyterBundle.message("managed.server.url.tunneled", location.uri, targetDisplayName, location.targetUri.port.toString())
      } ?: location.uri
    }
  }.toString()
}
