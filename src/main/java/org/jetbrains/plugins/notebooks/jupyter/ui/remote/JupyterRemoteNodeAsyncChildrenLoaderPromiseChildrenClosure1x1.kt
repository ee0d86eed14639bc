/*
 * Suspend function that opens the captured remote path as a virtual file in the Jupyter remote
 * file system. It does this within the scope it is given and discards the returned file.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote

import kotlinx.coroutines.CoroutineScope
import org.jetbrains.plugins.notebooks.jupyter.remote.JupyterRemotePath
import org.jetbrains.plugins.notebooks.jupyter.remote.vfs.JupyterRemoteFileSystem

internal class JupyterRemoteNodeAsyncChildrenLoaderPromiseChildrenClosure1x1(private val remotePath: JupyterRemotePath)
  : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    JupyterRemoteFileSystem.getInstance().openAsVirtualFile(remotePath, scope)
  }
}
