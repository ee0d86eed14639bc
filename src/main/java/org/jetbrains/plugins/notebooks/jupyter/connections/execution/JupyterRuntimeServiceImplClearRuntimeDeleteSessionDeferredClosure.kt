/*
 * Waits for the session settings of a file and then waits for the service to delete them. If
 * either the wait or the deletion fails, the error is logged at info level with the file and then
 * rethrown.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution

import com.intellij.openapi.vfs.VirtualFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

internal class JupyterRuntimeServiceImplClearRuntimeDeleteSessionDeferredClosure(
  private val sessionDeferred: Deferred<JupyterNotebookRuntimeSettings>,
  private val service: JupyterRuntimeServiceImpl,
  private val file: VirtualFile,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    try {
      val notebookRuntimeSettings = sessionDeferred.await()
      if (JupyterRuntimeServiceImpl.LOG.isDebugEnabled) JupyterRuntimeServiceImpl.LOG.debug("Clearing runtime for $file: disposing $notebookRuntimeSettings")
      // The deletion is awaited here, so this coroutine finishes only once the session is actually
      // gone.
      service.delete(notebookRuntimeSettings).await()
    } catch (error: Throwable) {
      JupyterRuntimeServiceImpl.LOG.info("Failed to remove session for $file", error)
      // Rethrowing makes the failure reach whoever awaits this coroutine, instead of being
      // swallowed by the log.
      throw error
    }
  }
}
