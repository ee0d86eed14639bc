/*
 * Copy and paste handler for the remote Jupyter tree. Copy stores the selected remote nodes in
 * JupyterRemoteCopyPasteManager, cut is always disabled, and paste runs a command built by
 * PasteCommandFactory. Paste is possible for a local file or directory held by PsiCopyPasteManager
 * when the context has a remote target node, or otherwise when remote items are held.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote.providers

import com.intellij.ide.CopyProvider
import com.intellij.ide.CutProvider
import com.intellij.ide.PasteProvider
import com.intellij.ide.PsiCopyPasteManager
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.pom.Navigatable
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiFile
import org.jetbrains.plugins.notebooks.jupyter.ui.remote.JupyterRemoteLoadingNode
import org.jetbrains.plugins.notebooks.jupyter.ui.remote.JupyterRemoteNode

class JupyterRemoteCopyPasteProvider : CopyProvider, CutProvider, PasteProvider {

  /**
   * Enablement checks run on a background thread.
   */
  override fun getActionUpdateThread() = ActionUpdateThread.BGT

  override fun performCopy(dataContext: DataContext) {
    val items = getSelectedItems(dataContext) ?: return
    // The cast holds because isValid admitted only JupyterRemoteNode items.
    if (isValid(items)) JupyterRemoteCopyPasteManager.getInstance().remoteItems = items.map { it as JupyterRemoteNode }
  }

  override fun isCopyEnabled(dataContext: DataContext): Boolean {
    val items = getSelectedItems(dataContext) ?: return false
    return isValid(items)
  }

  override fun isCopyVisible(dataContext: DataContext) = true

  override fun performCut(dataContext: DataContext) {
    // Cut is not supported for remote nodes
  }

  override fun isCutEnabled(dataContext: DataContext): Boolean {
    return false
  }

  override fun isCutVisible(dataContext: DataContext) = false

  override fun performPaste(dataContext: DataContext) {
    // Without a project in the context, paste does nothing.
    val project = dataContext.getData(CommonDataKeys.PROJECT) ?: return

    // A null command from the factory means nothing is run.
    PasteCommandFactory(project, dataContext)
      .createPasteCommand()
      ?.run()
  }

  override fun isPastePossible(dataContext: DataContext): Boolean {
    // When PSI elements are on the IDE clipboard, the first one alone decides and the remote-items
    // fallback is skipped, e.g. a copied PsiFile with no remote target yields false even if remote
    // items are held.
    PsiCopyPasteManager.getInstance().getElements(BooleanArray(1))?.firstOrNull()?.let { copiedEntity ->
      return (copiedEntity is PsiFile || copiedEntity is PsiDirectory)
             && dataContext.getRemoteTargetNode() != null
    }

    return JupyterRemoteCopyPasteManager.getInstance().remoteItems != null
  }

  override fun isPasteEnabled(dataContext: DataContext): Boolean {
    return isPastePossible(dataContext)
  }

  private fun getSelectedItems(dataContext: DataContext): Array<out Navigatable>? =
    dataContext.getData(CommonDataKeys.NAVIGATABLE_ARRAY)

  /**
   * Loading placeholders are rejected; an empty selection passes, since all on an empty array is
   * true.
   */
  private fun isValid(items: Array<*>): Boolean = items.all { it is JupyterRemoteNode && it !is JupyterRemoteLoadingNode }

}
