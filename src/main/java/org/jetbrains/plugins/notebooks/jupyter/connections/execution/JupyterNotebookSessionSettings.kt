/*
 * Runtime settings bound to an existing notebook session, exposing the connection settings and
 * that session, which overrides the session property from WithSession.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution

import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterNotebookSession

class JupyterNotebookSessionSettings(override val connectionSettings: JupyterModuleConnectionSettings,
                                     override val session: JupyterNotebookSession)
  : JupyterNotebookRuntimeSettings(), WithSession
