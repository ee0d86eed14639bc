/*
 * Deletes a notebook session and then tells listeners about it through the project message bus.
 * The notice is sent in the finally block, so listeners hear of the deletion even when the
 * deletion throws.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution

import kotlinx.coroutines.CoroutineScope
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterNotebookSession

internal class JupyterRuntimeServiceImplDeleteClosure(
  private val session: JupyterNotebookSession,
  private val service: JupyterRuntimeServiceImpl,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    try {
      session.deleteSession()
    } finally {
      val project = service.project
      // Publishing is skipped once the project or its message bus is disposed.
      if (!project.isDisposed) {
        val bus = project.messageBus
        if (!bus.isDisposed) {
          bus.syncPublisher(JupyterRuntimeService.Listener.TOPIC)?.sessionDeleted(session)
        }
      }
    }
  }
}
