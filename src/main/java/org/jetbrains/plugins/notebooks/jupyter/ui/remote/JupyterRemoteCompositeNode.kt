/*
 * Directory-like project view node for a remote path. Its children come from the project's async
 * children loader, and it is drawn as its value with a folder icon. It claims every remote virtual
 * file whose full path starts with its own. Its weight and sort order group it with folders when
 * folders-on-top is enabled, but authority roots keep the base weight.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote

import com.intellij.icons.AllIcons
import com.intellij.ide.projectView.NodeSortOrder
import com.intellij.ide.projectView.NodeSortSettings
import com.intellij.ide.projectView.PresentationData
import com.intellij.ide.projectView.ViewSettings
import com.intellij.ide.projectView.impl.ProjectViewState
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.plugins.notebooks.jupyter.remote.JupyterRemotePath
import org.jetbrains.plugins.notebooks.jupyter.remote.vfs.JupyterRemoteVirtualFile

/**
 * @see com.intellij.ide.projectView.impl.nodes.PsiDirectoryNode
 */
open class JupyterRemoteCompositeNode(
  project: Project,
  remotePath: JupyterRemotePath,
  settings: ViewSettings?,
) : JupyterRemoteNode(project, remotePath, settings) {

  /**
   * Whether this node is an authority root; such nodes don't get the folder weight.
   */
  open val isAuthorityNode: Boolean = false

  /**
   * Delegates to the loader service, so what is returned depends on that loader's state for this
   * node.
   */
  override fun getChildren(): List<AbstractTreeNode<*>> {
    return JupyterRemoteNodeAsyncChildrenLoader.getInstance(project).getChildren(this)
  }

  override fun update(presentation: PresentationData) {
    presentation.presentableText = value
    presentation.setIcon(AllIcons.Nodes.Folder)
  }

  /**
   * Case-sensitive textual prefix test, e.g. a node at /data contains /data/nb.ipynb; any file
   * that is not a JupyterRemoteVirtualFile yields false.
   */
  override fun contains(file: VirtualFile): Boolean {
    return (file as? JupyterRemoteVirtualFile)
      ?.remotePath
      ?.fullPath
      ?.let { path -> path.startsWith(remotePath.fullPath, ignoreCase = false) }
    ?: false
  }

  /**
   * The project view state is read on every call, so toggling folders-on-top takes effect on the
   * next sort. With the toggle on, non-authority nodes get 20.
   */
  override fun getWeight(): Int {
    val state = ProjectViewState.getInstance(project)
    return if (state.foldersAlwaysOnTop && !isAuthorityNode) {
      @Suppress("DEPRECATION")
      FOLDER_WEIGHT
    }
    else {
      super.getWeight()
    }
  }

  /**
   * Unlike getWeight, this does not exempt authority nodes, so they also sort as folders when the
   * setting is on.
   */
  override fun getSortOrder(settings: NodeSortSettings): NodeSortOrder {
    return if (settings.isFoldersAlwaysOnTop) NodeSortOrder.FOLDER else super.getSortOrder(settings)
  }

  private companion object {

    /**
     * @see com.intellij.ide.projectView.impl.nodes.Constants.FOLDER_WEIGHT
     */
    @Deprecated("Local copy of the folder weight")
    const val FOLDER_WEIGHT = 20
  }
}
