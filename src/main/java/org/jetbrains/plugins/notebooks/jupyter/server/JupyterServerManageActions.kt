/*
 * Provides the icons for starting and stopping a managed Jupyter server and decides whether one
 * counts as started, by looking up the project's current execution for the configuration and
 * visiting its state.
 */
package org.jetbrains.plugins.notebooks.jupyter.server

import com.intellij.icons.AllIcons
import javax.swing.Icon
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterManagedServerConfiguration

internal val startServerIcon: Icon = AllIcons.Actions.Execute
internal val stopServerIcon: Icon = AllIcons.Actions.Suspend
/**
 * False when the project has no execution for this configuration.
 */
internal fun isJupyterServerStarted(managedServerConfiguration: JupyterManagedServerConfiguration): Boolean {
  return JupyterServerService.getInstance(managedServerConfiguration.module.project)
    .getCurrentExecution(managedServerConfiguration)?.state?.isStarted() ?: false

}

/**
 * Starting counts as started, so a launch in progress is treated like a running server; stopped
 * and finished do not.
 */
internal fun JupyterServerState.isStarted(): Boolean = accept(object : JupyterServerState.Visitor<Boolean> {
  override fun visit(state: JupyterServerStopped): Boolean = false
  override fun visit(state: JupyterServerStarting): Boolean = true
  override fun visit(state: JupyterServerStarted): Boolean = true
  override fun visit(state: JupyterServerFinished): Boolean = false
})
