/*
 * Chooses the working directory and display name for a managed Jupyter server started for a
 * notebook. The notebook's original file is matched against the project's content roots, and the
 * deepest root that contains it wins. Without a match it falls back to the file's parent folder,
 * then the module base path, and for the name last of all the module name. A null file yields no
 * configuration.
 */
package com.intellij.pycharm.ds.jupyter

import com.intellij.openapi.module.Module
import com.intellij.openapi.roots.ProjectRootManager
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.python.sdk.basePath
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterManagedServerConfiguration
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.getOriginalVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterManagedServerConfigurationProvider

class JupyterDSManagedServerConfigurationProvider :
  JupyterManagedServerConfigurationProvider {
  override fun getJupyterManagedServerConfiguration(
    module: Module,
    file: VirtualFile?,
  ): JupyterManagedServerConfiguration? {
    if (file == null) return null
    val originalFile = file.getOriginalVirtualFile()
    val project = module.project
    val roots = ProjectRootManager.getInstance(project).contentRoots
    val bestRoot = roots.filter {
      VfsUtilCore.isAncestor(it, originalFile, false)
    }.maxByOrNull { it.path.length }
    if (bestRoot != null)
      return JupyterManagedServerConfiguration(module,
                                               workingDirectory = bestRoot.path,
                                               displayName = bestRoot.path)
    val workingDirectory = originalFile.parent?.path ?: module.basePath
    val jupyterServerDisplayName = workingDirectory ?: module.name
    return JupyterManagedServerConfiguration(module,
                                             workingDirectory,
                                             jupyterServerDisplayName)
  }
}
