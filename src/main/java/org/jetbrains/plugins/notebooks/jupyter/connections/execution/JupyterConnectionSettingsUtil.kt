/*
 * Decides whether a notebook's Jupyter connection points at a remote machine, and finds the server
 * for a file. Any runtime already bound to the file is checked first, through a visitor over its
 * three settings kinds. Only when there is no such runtime are connection settings guessed from
 * the project settings. A direct connection counts as local when its host resolves to a wildcard
 * or loopback address. Tunneled connections always count as remote, and managed servers always
 * count as local.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

import java.net.InetAddress
import java.net.UnknownHostException

import org.jetbrains.plugins.notebooks.jupyter.connections.ConfiguredServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParametersSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.ManagedServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.getConnectionParameters
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterServer
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterServers

fun isRemoteJupyterServerSettings(
  project: Project,
  virtualFile: VirtualFile?,
): Boolean  {
  // With no file there is no runtime to look up, so null falls through to the guessed settings.
  val notebookSettings = virtualFile?.let { JupyterRuntimeService.getInstance(project).getRuntime(it) }

  if (notebookSettings != null) {
    return notebookSettings.accept(object : JupyterNotebookRuntimeSettings.Visitor<Boolean> {
      override fun visit(settings: JupyterNotebookOfflineSettings): Boolean =
        settings.connectionSettings.isRemote()

      override fun visit(settings: JupyterNotebookSessionSettings): Boolean =
        !settings.session.jupyterServer.connectionParameters.isLocal()

      override fun visit(settings: ManagedJupyterServerNotebookSessionSettings): Boolean =
        false
    })
  }

  val guessedConnectionSettings =
    JupyterConnectionParametersSettings.getInstance(project).guessConnectionSettings(project, virtualFile)

  return guessedConnectionSettings.isRemote()
}

fun getJupyterServer(project: Project, virtualFile: VirtualFile?): JupyterServer? {
  val guessedConnectionSettings =
    JupyterConnectionParametersSettings.getInstance(project).guessConnectionSettings(project, virtualFile)

  // Yields null when the guessed settings give no connection parameters; otherwise it returns
  // whatever server the shared registry holds for them.
  return guessedConnectionSettings
    .getConnectionParameters(project, virtualFile)
    ?.let { JupyterServers.getInstance().getServer(it) }
}

fun JupyterModuleConnectionSettings.isRemote(): Boolean =
  when (this) {
    is ManagedServerJupyterModuleConnectionSettings -> false
    is ConfiguredServerJupyterModuleConnectionSettings -> !this.isLocal
  }

fun JupyterConnectionParameters.isLocal() : Boolean =
  when (val l = location) {
    is JupyterConnectionParameters.Location.Direct ->
      try {
        // Resolving the host may need a name lookup. For example, the host localhost resolves to a
        // loopback address and counts as local, while a named machine elsewhere does not.
        val address = InetAddress.getByName(l.uri.host)
        address.isAnyLocalAddress || address.isLoopbackAddress
      }
      catch (e: Exception) {
        // An unresolvable or forbidden host is treated as not local
        when (e) {
          is UnknownHostException, is SecurityException -> false
          else -> throw e
        }
      }
    is JupyterConnectionParameters.Location.Tunneled -> false
  }
