/*
 * Sets the chooser action's presentation text from a notebook's runtime settings, picking the text
 * by the kind of settings visited. Offline and session settings are both rendered through the
 * chooser action, using their own connection settings. Managed-server session settings are
 * rendered from their server execution instead. Nothing is returned: the only effect is writing to
 * the event's presentation.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor

import com.intellij.openapi.actionSystem.AnActionEvent
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterManagedServerConfiguration
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterNotebookOfflineSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterNotebookRuntimeSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterNotebookSessionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.ManagedJupyterServerNotebookSessionSettings

/**
 * The managed server configuration and module connection settings passed in here are reused on
 * every visit call, and each call replaces the text set before it.
 */
internal class ServerChooserUpdateVisitor(
  private val e: AnActionEvent,
  private val chooserAction: JupyterServerChooserAction,
  private val managedServerConfiguration: JupyterManagedServerConfiguration,
  private val connectionSettings: JupyterModuleConnectionSettings
) : JupyterNotebookRuntimeSettings.Visitor<Unit> {
  /**
   * Offline and session settings share this formatting path. They differ only in which settings
   * object supplies the per-notebook connection settings.
   */
  override fun visit(settings: JupyterNotebookOfflineSettings) {
    e.presentation.text = chooserAction.getConnectionPresentationText(managedServerConfiguration,
                                                                      settings.connectionSettings,
                                                                      connectionSettings)
  }

  override fun visit(settings: JupyterNotebookSessionSettings) {
    e.presentation.text = chooserAction.getConnectionPresentationText(managedServerConfiguration,
                                                                      settings.connectionSettings,
                                                                      connectionSettings)
  }

  /**
   * This path does not use managedServerConfiguration. It asks the static helper for the status of
   * the running server execution.
   */
  override fun visit(settings: ManagedJupyterServerNotebookSessionSettings) {
    e.presentation.text = JupyterServerChooserAction.getJupyterServerExecutionStatusText(settings.jupyterServerExecution, connectionSettings)
  }
}
