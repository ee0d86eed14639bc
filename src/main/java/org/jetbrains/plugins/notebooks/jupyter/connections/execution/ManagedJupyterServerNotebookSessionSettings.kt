/*
 * Runtime settings for a notebook on a managed Jupyter server: they bundle the server's connection
 * settings and its JupyterServerExecution with the notebook session, which is shown through
 * WithSession.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution

import org.jetbrains.plugins.notebooks.jupyter.connections.ManagedServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterNotebookSession
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterServerExecution

class ManagedJupyterServerNotebookSessionSettings(
  override val connectionSettings: ManagedServerJupyterModuleConnectionSettings,
  val jupyterServerExecution: JupyterServerExecution,
  override val session: JupyterNotebookSession,
) : JupyterNotebookRuntimeSettings(), WithSession
