/*
 * Sealed base for the kinds of notebook runtime settings, each carrying connection settings;
 * accept dispatches an instance to the matching Visitor method.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution

import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterModuleConnectionSettings

sealed class JupyterNotebookRuntimeSettings() {
  abstract val connectionSettings: JupyterModuleConnectionSettings

  /**
   * Because the class is sealed, this when is exhaustive, so adding a subclass breaks compilation
   * until a branch is added here.
   */
  fun <T> accept(visitor: Visitor<T>): T = when (this) {
    is JupyterNotebookOfflineSettings -> visitor.visit(this)
    is JupyterNotebookSessionSettings -> visitor.visit(this)
    is ManagedJupyterServerNotebookSessionSettings -> visitor.visit(this)
  }

  interface Visitor<T> {
    fun visit(settings: JupyterNotebookOfflineSettings): T
    fun visit(settings: JupyterNotebookSessionSettings): T
    fun visit(settings: ManagedJupyterServerNotebookSessionSettings): T
  }
}
