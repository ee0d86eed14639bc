/*
 * Leaf node that shows an error message in error text attributes. Its value is the message, it has
 * no children, and it matches no file.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote

import com.intellij.ide.projectView.PresentationData
import com.intellij.ide.projectView.ProjectViewNode
import com.intellij.ide.projectView.ViewSettings
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.ide.util.treeView.PresentableNodeDescriptor
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.ui.SimpleTextAttributes

/**
 * @see com.intellij.ide.projectView.impl.nodes.PsiErrorElementNode
 */
class JupyterRemoteErrorNode(
  project: Project,
  val message: String,
  settings: ViewSettings?,
) : ProjectViewNode<String>(project, message, settings) {

  /**
   * A new empty list is returned on each call.
   */
  override fun getChildren(): Collection<AbstractTreeNode<*>> {
    return mutableListOf()
  }

  override fun update(presentation: PresentationData) {
    // The message serves both as the fragment text and as its tooltip.
    presentation.addText(PresentableNodeDescriptor.ColoredFragment(message, message, SimpleTextAttributes.ERROR_ATTRIBUTES))
  }

  override fun contains(file: VirtualFile): Boolean {
    // Returning false means the view never picks this node as the owner of a file.
    return false
  }

  override fun isAlwaysLeaf(): Boolean {
    return true
  }
}
