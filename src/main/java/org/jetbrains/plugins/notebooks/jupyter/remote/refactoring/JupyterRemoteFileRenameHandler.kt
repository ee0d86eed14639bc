/*
 * Provides the rename refactoring for nodes of a remote Jupyter file tree. It is offered only when
 * the data context's navigatable is a JupyterRemoteNode. Renaming then opens a dialog that is
 * given a local function doing the actual rename.
 */
package org.jetbrains.plugins.notebooks.jupyter.remote.refactoring

import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.application.runWriteAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.refactoring.rename.RenameHandler
import org.jetbrains.plugins.notebooks.jupyter.remote.vfs.JupyterRemoteFileSystem
import org.jetbrains.plugins.notebooks.jupyter.remote.vfs.fileContentsApi
import org.jetbrains.plugins.notebooks.jupyter.ui.remote.JupyterRemoteNode
import org.jetbrains.plugins.notebooks.jupyter.ui.remote.refactoring.ui.JupyterRemoteFileRenameDialog

class JupyterRemoteFileRenameHandler : RenameHandler {
  /**
   * This editor-based entry point has an empty body, so rename requests routed here do nothing.
   */
  override fun invoke(project: Project, editor: Editor?, file: PsiFile?, dataContext: DataContext?) {
  }

  override fun invoke(project: Project, elements: Array<out PsiElement>, dataContext: DataContext?) {
    // The !! assumes isAvailableOnDataContext already found a node, and throws if the context is
    // null or holds another kind of navigatable.
    val remotePath = getRemoteFileNode(dataContext)!!.remotePath

    val virtualFile = JupyterRemoteFileSystem.getInstance().findFileByPath(remotePath)
    // The virtual file is looked up once, before the dialog opens, and renameFunc captures that
    // result.
    fun renameFunc(name: String) {
      if (virtualFile != null)
        runWriteAction { virtualFile.rename(this, name) }
      else
        // No virtual file loaded for this path: rename directly on the server
        remotePath.parent!!.resolve(name).jupyterPath.let { newPath -> remotePath.fileContentsApi?.rename(remotePath.jupyterPath, newPath) }
    }

    // The result of showAndGet is ignored, so any rename happens only through renameFunc.
    JupyterRemoteFileRenameDialog(project, getRemoteFileNode(dataContext)!!, ::renameFunc).showAndGet()
  }

  override fun isAvailableOnDataContext(dataContext: DataContext) = getRemoteFileNode(dataContext) != null

  companion object {
    private fun getRemoteFileNode(dataContext: DataContext?) = dataContext?.getData(CommonDataKeys.NAVIGATABLE) as? JupyterRemoteNode
  }
}
