/*
 * Extension point that lets plugins supply the managed Jupyter server configuration for a module
 * and an optional file. The companion queries registered providers in extension order and takes
 * the first non-null result. When no provider returns one, it falls back to a configuration built
 * from the module's base path and name.
 */
package org.jetbrains.plugins.notebooks.jupyter.server

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.module.Module
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.python.sdk.basePath
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterManagedServerConfiguration

interface JupyterManagedServerConfigurationProvider {
  fun getJupyterManagedServerConfiguration(module: Module, file: VirtualFile?): JupyterManagedServerConfiguration?

  companion object {
    val EP_NAME = ExtensionPointName.create<JupyterManagedServerConfigurationProvider>("org.jetbrains.plugins.notebooks.jupyterManagedServerConfigurationProvider")

    // Providers returning null are skipped, so e.g. with none registered this returns
    // JupyterManagedServerConfiguration(module, module.basePath, module.name).
    fun getJupyterManagedServerConfiguration(module: Module, file: VirtualFile? = null): JupyterManagedServerConfiguration = EP_NAME.extensions.firstNotNullOfOrNull {
      it.getJupyterManagedServerConfiguration(module, file)
    } ?: JupyterManagedServerConfiguration(module, module.basePath, module.name)
  }
}
