/*
 * Reconnects to a remote Jupyter server by removing its registered connection settings and adding
 * them back. The action is shown only for a remote Jupyter virtual file whose remote path is an
 * authority. When the action runs, it finds the server's settings by that authority. It saves the
 * module settings that point at the same URI, re-registers the server, then puts those module
 * settings back.
 */
package org.jetbrains.plugins.notebooks.jupyter.actions

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.LangDataKeys
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.DumbAware
import org.jetbrains.plugins.notebooks.jupyter.connections.ConfiguredServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParametersSettings
import org.jetbrains.plugins.notebooks.jupyter.remote.vfs.JupyterRemoteVirtualFile

class ReconnectToRemoteJupyterAction: AnAction(), DumbAware {

  override fun getActionUpdateThread(): ActionUpdateThread {
    return ActionUpdateThread.BGT
  }

  override fun actionPerformed(e: AnActionEvent) {
    val project = e.project ?: return
    // The hard cast relies on update having shown the action only when the selected file is a
    // JupyterRemoteVirtualFile.
    val virtualFile = e.getData(LangDataKeys.VIRTUAL_FILE) as JupyterRemoteVirtualFile
    val connectionSettingsService = JupyterConnectionParametersSettings.getInstance(project)
    val connectionSettings = connectionSettingsService.getConnectionSettingsForAuthority(virtualFile.remotePath.authority)
    // The result is null when no server is registered for this authority; in that case the action
    // does nothing.
    if (connectionSettings != null) {
      // The removal also drops the modules' entries that use this server, so they are set again after it.
      val moduleSettings = ModuleManager.getInstance(project).modules.associateWith { connectionSettingsService.getSpecifiedConnectionParametersForModule(it) }
        .filterValues { it is ConfiguredServerJupyterModuleConnectionSettings && it.uri == connectionSettings.uri }
      // Removal must come before adding, because adding the same settings while they are still
      // registered would not give a fresh registration.
      connectionSettingsService.removeRemoteServer(connectionSettings)
      connectionSettingsService.addRemoteServer(connectionSettings)
      // Each saved module gets its settings back, keyed by its module file path rather than by the
      // Module object.
      moduleSettings.forEach { (module, settings) -> connectionSettingsService.setConnectionParametersForModule(module.moduleFilePath, settings!!) }
    }
  }

  override fun update(e: AnActionEvent) {
    val virtualFile = e.getData(LangDataKeys.VIRTUAL_FILE) as? JupyterRemoteVirtualFile
    if (virtualFile != null)
      // Checking only the runtime type is not enough: the path must also be an authority for the
      // action to show.
      e.presentation.isEnabledAndVisible = virtualFile.remotePath.isAuthority
    else
      e.presentation.isEnabledAndVisible = false
  }
}
