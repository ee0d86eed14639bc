/*
 * Start action bound to one managed server configuration given at construction, so it ignores the
 * event's context and starts that configuration through the server service of its module's
 * project.
 */
package org.jetbrains.plugins.notebooks.jupyter.server

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterManagedServerConfiguration

internal class JupyterStartServerExecutionAction(private val managedServerConfiguration: JupyterManagedServerConfiguration) :
  JupyterStartServerActionBase() {
  override fun actionPerformed(e: AnActionEvent) {
    JupyterServerService.getInstance(managedServerConfiguration.module.project).startManagedServer(managedServerConfiguration)
  }

  override fun update(e: AnActionEvent) {
    // Disabled once that configuration's server counts as started; update runs on the background
    // thread.
    e.presentation.isEnabled = !isJupyterServerStarted(managedServerConfiguration)
  }

  override fun getActionUpdateThread(): ActionUpdateThread {
    return ActionUpdateThread.BGT
  }
}
