/*
 * Marks types that carry a notebook session and expose it through one property.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution

import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterNotebookSession

sealed interface WithSession {
  val session: JupyterNotebookSession
}
