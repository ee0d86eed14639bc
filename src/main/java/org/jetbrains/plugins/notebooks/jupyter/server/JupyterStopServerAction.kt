/*
 * Stop action that takes a managed server configuration from the event and asks the server service
 * of that module's project to stop it.
 */
package org.jetbrains.plugins.notebooks.jupyter.server

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import org.jetbrains.plugins.notebooks.jupyter.editor.getJupyterManagedServerConfiguration

class JupyterStopServerAction : JupyterStopManageActionBase() {
  override fun getActionUpdateThread(): ActionUpdateThread {
    return ActionUpdateThread.BGT
  }

  override fun actionPerformed(e: AnActionEvent) {
    val config = e.getJupyterManagedServerConfiguration() ?: return
    JupyterServerService.getInstance(config.module.project).stopManagedServer(config)
  }

  override fun update(e: AnActionEvent) {
    // Enabled only when the event yields a configuration whose server is started, the opposite
    // test to the start action.
    e.presentation.isEnabled = e.getJupyterManagedServerConfiguration()?.takeIf { isJupyterServerStarted(it) } != null
  }
}
