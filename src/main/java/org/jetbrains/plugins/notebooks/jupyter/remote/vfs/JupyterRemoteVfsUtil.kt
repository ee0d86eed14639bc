/*
 * Gives two routes to a CachingFileContentsApi. From configured server settings, it looks up the
 * shared server for a direct connection to the settings' URI with their auth handler. From a
 * remote path, it searches the open projects for connection settings that match the path's
 * authority.
 */
package org.jetbrains.plugins.notebooks.jupyter.remote.vfs

import com.intellij.openapi.project.ProjectManager
import org.jetbrains.plugins.notebooks.jupyter.connections.ConfiguredServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParametersSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterServers
import org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi.CachingFileContentsApi
import org.jetbrains.plugins.notebooks.jupyter.remote.JupyterRemotePath

/**
 * Get [CachingFileContentsApi] given only connection settings.
 */
val ConfiguredServerJupyterModuleConnectionSettings.fileContentsApi: CachingFileContentsApi
  get() = JupyterServers.getInstance().getServer(JupyterConnectionParameters(
    JupyterConnectionParameters.Location.Direct(uri),
    false,
    authHandler = authHandler)).client.fileContentsApi

/**
 * Get [CachingFileContentsApi] given only a remote path.
 */
val JupyterRemotePath.fileContentsApi: CachingFileContentsApi?
  get() {
    // Projects are checked in the order ProjectManager returns them, and the first one with
    // settings for the authority wins. With no open projects or no match, the result is null.
    for (project in ProjectManager.getInstance().openProjects) {
      val settings = JupyterConnectionParametersSettings.getInstance(project).getConnectionSettingsForAuthority(authority)
      if (settings != null) {
        return settings.fileContentsApi
      }
    }
    return null
  }
