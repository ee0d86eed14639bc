/*
 * Starts a managed Jupyter server for a notebook file. It first finds the module that should run
 * the server, then builds that module's server configuration, and hands it with the optional
 * settings to the project's server service.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution.core

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.plugins.notebooks.jupyter.connections.ManagedServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.getModuleToRunJupyterServerOrThrow
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterManagedServerConfigurationProvider
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterServerExecution
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterServerService

class DefaultManagedJupyterServerRunner : ManagedJupyterServerRunner {
  override fun startServer(project: Project,
                           virtualFile: VirtualFile,
                           kernelName: String?,
                           settings: ManagedServerJupyterModuleConnectionSettings?): JupyterServerExecution {
    // The module has to be found first, because the configuration lookup on the next line takes it
    // as input.
    val module = getModuleToRunJupyterServerOrThrow(project, virtualFile)
    val jupyterServerConfiguration = JupyterManagedServerConfigurationProvider.getJupyterManagedServerConfiguration(module, virtualFile)
    // A null settings value is passed through unchanged. The returned execution comes directly
    // from the service.
    return JupyterServerService.getInstance(project).startManagedServer(jupyterServerConfiguration, settings)
  }

}
