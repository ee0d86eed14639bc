/*
 * Registers the project settings page for Jupyter servers, with its display name from
 * JupyterBundle and its help id. ModuleAwareProjectConfigurable asks this class for the per-module
 * panel it shows.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.configuration

import com.intellij.application.options.ModuleAwareProjectConfigurable
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle

class JupyterServerConfigurable(
  project: Project
) : ModuleAwareProjectConfigurable<JupyterServerModuleConfigurable>(
  project,
  JupyterBundle.message("Jupyter.servers.configurable.name"),
  "settings.configure_jupyter_server"
) {
  /**
   * Each call builds a new configurable bound to the given module.
   */
  override fun createModuleConfigurable(module: Module): JupyterServerModuleConfigurable = JupyterServerModuleConfigurable(module)
}
