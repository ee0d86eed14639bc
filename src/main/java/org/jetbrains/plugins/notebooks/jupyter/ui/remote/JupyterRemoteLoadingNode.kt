/*
 * Placeholder leaf shown for a remote path while its content loads, drawn as the platform loading
 * text in lowercase gray. fromNode builds one that carries the project, path and settings of the
 * node it stands in for.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote

import com.intellij.CommonBundle
import com.intellij.ide.projectView.PresentationData
import com.intellij.ide.projectView.ViewSettings
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.ui.JBColor
import org.jetbrains.plugins.notebooks.jupyter.remote.JupyterRemotePath
import java.util.Locale

/**
 * @see com.intellij.ide.projectView.impl.nodes.LoadingTreeNode
 */
class JupyterRemoteLoadingNode(
  project: Project,
  remotePath: JupyterRemotePath,
  settings: ViewSettings?,
) : JupyterRemoteNode(project, remotePath, settings) {

  override fun update(presentation: PresentationData) {
    val text = CommonBundle.getLoadingTreeNodeText()
    // The lowercasing follows the default locale, so the result depends on the JVM's locale
    // settings.
    presentation.presentableText = text.lowercase(Locale.getDefault())
    // Forced gray foreground overrides the usual text color.
    presentation.setForcedTextForeground(JBColor.GRAY);
  }

  override fun getChildren(): Collection<AbstractTreeNode<*>> {
    return mutableListOf()
  }

  override fun contains(file: VirtualFile): Boolean {
    // No file ever resolves to a loading placeholder.
    return false
  }

  override fun isAlwaysLeaf(): Boolean {
    return true
  }

  companion object {

    /**
     * Sharing the remote path lets the placeholder sit at the same place in the tree as the node
     * it stands in for.
     */
    fun fromNode(node: JupyterRemoteNode): JupyterRemoteLoadingNode {
      return JupyterRemoteLoadingNode(
        project = node.project,
        remotePath = node.remotePath,
        settings = node.settings,
      )
    }
  }
}
