/*
 * Predicate that is true for paths equal to the captured path or lying beneath it.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote

import org.jetbrains.plugins.notebooks.jupyter.remote.JupyterRemotePath

internal class JupyterRemoteNodeAsyncChildrenLoaderUpdateCacheForPathClosure1x1(private val remotePath: JupyterRemotePath) : (JupyterRemotePath) -> Boolean {

  override fun invoke(path: JupyterRemotePath): Boolean = remotePath.isParentForOrEqual(path)
}
