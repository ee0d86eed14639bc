/*
 * Common base of the remote project view nodes, whose value is the path's name or, for a root, its
 * authority. The virtual file is resolved recursively: a nameless path asks the file system for
 * its authority directory, and any other node looks up its name among the children of its parent's
 * virtual file.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote

import com.intellij.ide.projectView.ProjectViewNode
import com.intellij.ide.projectView.ViewSettings
import com.intellij.ide.projectView.impl.nodes.PsiFileNode
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.plugins.notebooks.jupyter.remote.JupyterRemotePath
import org.jetbrains.plugins.notebooks.jupyter.remote.vfs.JupyterRemoteFileSystem
import java.io.File

/**
 * @see com.intellij.ide.projectView.impl.nodes.PsiFileSystemItemNode
 */
sealed class JupyterRemoteNode(
  project: Project,
  val remotePath: JupyterRemotePath,
  settings: ViewSettings?,
) : ProjectViewNode<String>(project, remotePath.nameOrAuthority, settings) {

  override fun getVirtualFile(): VirtualFile? {
    val fs = JupyterRemoteFileSystem.getInstance()
    // For named paths the parent must be a JupyterRemoteNode, or the cast throws; a null parent
    // file yields null.
    return when (remotePath.name) {
      null -> fs.getAuthorityDirectory(remotePath.authority)
      else -> (parent as JupyterRemoteNode)
               .virtualFile
               ?.findChild(remotePath.name!!)
    }
  }

  override fun getTypeSortKey(): Comparable<*>? {
    // Groups nodes by extension, e.g. nb.ipynb gives a key for ipynb, while names without an
    // extension and roots give null.
    return remotePath
             .name
             ?.let(::File)
             ?.extension
             ?.takeIf { extension -> extension.isNotEmpty() }
             ?.let(PsiFileNode::ExtensionSortKey)
  }
}
