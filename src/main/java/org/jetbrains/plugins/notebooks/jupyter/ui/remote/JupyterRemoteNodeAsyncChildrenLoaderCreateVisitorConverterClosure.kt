/*
 * Turns a tree node into the strings of the JupyterRemoteNode user objects on its path from the
 * root, skipping all other nodes.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote

import javax.swing.tree.DefaultMutableTreeNode

internal object JupyterRemoteNodeAsyncChildrenLoaderCreateVisitorConverterClosure: (Any) -> List<String> {
  /**
   * Example: root, then a server node, then a folder node gives two strings when both are remote
   * nodes.
   */
  override fun invoke(lastPathComponent: Any): List<String> =
    (lastPathComponent as DefaultMutableTreeNode).path
      .map { (it as DefaultMutableTreeNode).userObject }
      .filterIsInstance<JupyterRemoteNode>()
      .map { it.toString() }
      .toList()
}
