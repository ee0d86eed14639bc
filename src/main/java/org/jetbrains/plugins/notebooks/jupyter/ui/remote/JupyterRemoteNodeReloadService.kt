/*
 * Contract for reloading a non-empty batch of remote nodes.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote

interface JupyterRemoteNodeReloadService {
  fun reloadNodes(nodes: Collection<JupyterRemoteNode>)
}
