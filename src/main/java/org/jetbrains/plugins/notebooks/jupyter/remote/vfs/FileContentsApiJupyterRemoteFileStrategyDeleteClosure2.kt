package org.jetbrains.plugins.notebooks.jupyter.remote.vfs

import kotlinx.coroutines.CoroutineScope
import org.jetbrains.plugins.notebooks.jupyter.connections.getAnyConnectionSettingsForAuthority
import org.jetbrains.plugins.notebooks.jupyter.connections.http.JupyterRestClientErrorResponseException
import org.jetbrains.plugins.notebooks.jupyter.remote.JupyterRemotePath

/**
 * Delete a remote file.
 *
 * If the file is a directory, delete its contents first.
 */
internal class FileContentsApiJupyterRemoteFileStrategyDeleteClosure2(
  private val remotePath: JupyterRemotePath,
) : suspend (CoroutineScope) -> Unit {
  /**
   * Only the server's "Directory ... not empty" error switches to deleting children first; any
   * other REST error, or a failure to reach the authority, propagates to the caller unchanged.
   */
  override suspend fun invoke(scope: CoroutineScope) {
    try {
      getAnyConnectionSettingsForAuthority(remotePath.authority).fileContentsApi
        .delete(remotePath.jupyterPath)
    }
    catch (err: JupyterRestClientErrorResponseException) {
      // A non-empty directory: delete its children first.
      if (err.message.toString().matches(Regex("Directory .+ not empty")))
        // Here the children are removed before the directory itself, so the plain delete that just
        // failed is not retried.
        FileContentsApiJupyterRemoteFileStrategy.deleteStartingFromChildren(remotePath)
      else
        throw err
    }
  }
}
