/*
 * Leaf node for a single remote file. It shows the name with the icon registered for that file
 * name, and on navigation it opens the file through the remote file system inside the project's
 * coroutine scope, then opens the editor on the UI thread. It matches only the remote virtual file
 * whose remote path equals its own.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote

import com.intellij.ide.projectView.PresentationData
import com.intellij.ide.projectView.ViewSettings
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.application.invokeLater
import com.intellij.openapi.fileEditor.ex.FileEditorManagerEx
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.fileTypes.FileTypeRegistry
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jetbrains.plugins.notebooks.core.api.NotebookDisposable
import org.jetbrains.plugins.notebooks.jupyter.remote.JupyterRemotePath
import org.jetbrains.plugins.notebooks.jupyter.remote.vfs.JupyterRemoteFileSystem
import org.jetbrains.plugins.notebooks.jupyter.remote.vfs.JupyterRemoteVirtualFile

class JupyterRemoteFileNode(
  project: Project,
  remotePath: JupyterRemotePath,
  settings: ViewSettings?,
) : JupyterRemoteNode(project, remotePath, settings) {

  /**
   * Null when the remote path has no name, as for an authority root.
   */
  val fileName = remotePath.name

  override fun getChildren(): Collection<AbstractTreeNode<*>> {
    return mutableListOf()
  }

  override fun update(presentation: PresentationData) {
    // With a null name the presentation is left untouched.
    if (fileName != null) {
      presentation.presentableText = fileName
      // The type is found from the name alone, e.g. nb.ipynb gets whatever type is registered for
      // its extension.
      val fileType: FileType = FileTypeRegistry.getInstance()
                                 .getFileTypeByFileName(fileName)
      presentation.setIcon(fileType.icon)
    }
  }

  override fun canNavigate(): Boolean {
    return true
  }

  override fun navigate(requestFocus: Boolean) {
    // opening the remote file suspends, so it runs in the project scope and the editor is opened on the EDT
    (NotebookDisposable.forProject(project) as CoroutineScope).launch {
      // The cast throws if the file system returns a different kind of file.
      val virtualFile = JupyterRemoteFileSystem.getInstance().openAsVirtualFile(remotePath) as JupyterRemoteVirtualFile
      invokeLater {
        // The true argument asks the opened editor to take focus.
        FileEditorManagerEx.getInstanceEx(project!!).openFile(virtualFile, true)
      }
    }
  }

  override fun contains(file: VirtualFile): Boolean {
    // Exact path equality, unlike the prefix match used by composite nodes.
    return file is JupyterRemoteVirtualFile && file.remotePath == remotePath
  }

  override fun isAlwaysLeaf(): Boolean {
    return true
  }
}
