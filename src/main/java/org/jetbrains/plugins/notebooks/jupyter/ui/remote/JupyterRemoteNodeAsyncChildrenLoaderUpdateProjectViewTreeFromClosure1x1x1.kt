/*
 * Refreshes the project view pane from the given tree path, with both flags set. A null path is
 * ignored.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote

import com.intellij.ide.projectView.impl.AbstractProjectViewPane
import javax.swing.tree.TreePath

internal class JupyterRemoteNodeAsyncChildrenLoaderUpdateProjectViewTreeFromClosure1x1x1(private val projectViewPane: AbstractProjectViewPane) : (TreePath?) -> Unit {
  override fun invoke(treePath: TreePath?) {
    if (treePath != null) projectViewPane.updateFrom(treePath, true, true)
  }
}
