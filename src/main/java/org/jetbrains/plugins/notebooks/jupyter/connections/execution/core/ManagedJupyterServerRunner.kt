/*
 * Starts managed Jupyter servers through registered runner extensions. Each runner returns null
 * when it cannot handle the request, and the companion uses the first non-null execution in
 * extension order.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution.core

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.plugins.notebooks.jupyter.connections.ManagedServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterServerExecution

/**
 * Interface for classes, managing Jupyter servers.
 */
interface ManagedJupyterServerRunner {
  companion object {
    val EP_NAME: ExtensionPointName<ManagedJupyterServerRunner> =
      ExtensionPointName.create("org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.managedJupyterServerRunner")

    /**
     * Throws when no runner applies, and the message names only the file and the kernel name.
     */
    fun startServer(project: Project, virtualFile: VirtualFile, kernelName: String?, settings: ManagedServerJupyterModuleConnectionSettings? = null): JupyterServerExecution {
      return EP_NAME.extensionList.firstNotNullOfOrNull { it.startServer(project, virtualFile, kernelName, settings) }
             ?: throw RuntimeException("No applicable server runner for given parameters: $virtualFile, kernelName=$kernelName")
    }
  }

  /**
   * Returning null passes the request on to the next runner, and settings default to null.
   */
  fun startServer(project: Project, virtualFile: VirtualFile, kernelName: String?, settings: ManagedServerJupyterModuleConnectionSettings? = null): JupyterServerExecution?
}
