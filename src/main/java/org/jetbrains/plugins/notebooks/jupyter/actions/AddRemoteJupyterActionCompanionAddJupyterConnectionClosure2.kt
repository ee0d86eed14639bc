/*
 * Chooses, when invoked with a coroutine scope, between registering a configured server as a local
 * connection or as a remote one. findLocalPath queries the project's server discoverer and yields
 * the filesystem path of the first Local-type server whose target URI matches the settings' URI,
 * and invoke then calls the local or remote registration helper on AddRemoteJupyterAction.
 */
package org.jetbrains.plugins.notebooks.jupyter.actions

import com.intellij.openapi.project.Project
import java.nio.file.Path
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.plugins.notebooks.jupyter.connections.ConfiguredServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters
import org.jetbrains.plugins.notebooks.jupyter.connections.management.JupyterServerDiscoverer

/**
 * Connects to a discovered local server that points to the same URI, or adds a remote connection otherwise.
 */
class AddRemoteJupyterActionCompanionAddJupyterConnectionClosure2(
  private val project: Project?,
  private val connectionSettings: ConfiguredServerJupyterModuleConnectionSettings,
) : suspend (CoroutineScope) -> Unit? {
  override suspend fun invoke(scope: CoroutineScope): Unit? {
    // findLocalPath returns null whenever project is null, so the non-null assertion in the local
    // branch cannot fail.
    val localPath = findLocalPath()
    if (localPath != null) {
      // A local match is registered with isLocal set to true, while the caller's settings are
      // left unchanged.
      AddRemoteJupyterAction.addLocalJupyterConnection(project!!, localPath, connectionSettings.copy(isLocal = true))
    }
    else {
      // The result is null only when no project is available; every registration path returns
      // Unit.
      project ?: return null
      AddRemoteJupyterAction.addRemoteJupyterConnection(project, connectionSettings)
    }
    return Unit
  }

  private suspend fun findLocalPath(): Path? {
    val project = project ?: return null
    val serverDiscoverer = JupyterServerDiscoverer.getInstance(project) ?: return null
    // A missing discoverer or discovery result leads to remote registration rather than a failure.
    val discoveredServers = serverDiscoverer.discover() ?: return null
    for (it in discoveredServers) {
      // Targeted servers never count as local matches, however their URI compares.
      val path = when (val serverPath = it.serverPath) {
        is JupyterConnectionParameters.ServerPath.Local ->
          if (AddRemoteJupyterAction.pointToTheSameServer(it.targetUri, connectionSettings.uri)) serverPath.path else null
        is JupyterConnectionParameters.ServerPath.Targeted -> null
      }
      if (path != null) {
        return path
      }
    }
    return null
  }
}
