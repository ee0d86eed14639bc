/*
 * Renames a remote entry within its own directory. The target is the old path's parent resolved
 * with newName, and the request goes to the file contents API for the path's authority. The result
 * is the model the API returns.
 */
package org.jetbrains.plugins.notebooks.jupyter.remote.vfs

import kotlinx.coroutines.CoroutineScope
import org.jetbrains.plugins.notebooks.jupyter.connections.getAnyConnectionSettingsForAuthority
import org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi.ContentsApiModel
import org.jetbrains.plugins.notebooks.jupyter.remote.JupyterRemotePath

internal class FileContentsApiJupyterRemoteFileStrategyRenameClosure2(
  private val oldPath: JupyterRemotePath,
  private val newName: String,
) : suspend (CoroutineScope) -> ContentsApiModel {
  override suspend fun invoke(scope: CoroutineScope): ContentsApiModel =
    getAnyConnectionSettingsForAuthority(oldPath.authority).fileContentsApi
      .rename(oldPath.jupyterPath, oldPath.parent!!.resolve(newName).jupyterPath)
}
