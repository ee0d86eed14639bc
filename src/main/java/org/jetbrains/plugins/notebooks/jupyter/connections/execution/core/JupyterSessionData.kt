package org.jetbrains.plugins.notebooks.jupyter.connections.execution.core

/**
 * Ties a notebook session to its kernel and path.
 */
data class JupyterSessionData(
  val sessionId: JupyterNotebookSessionId,
  val kernelId: JupyterKernelId,
  val path: String
)
