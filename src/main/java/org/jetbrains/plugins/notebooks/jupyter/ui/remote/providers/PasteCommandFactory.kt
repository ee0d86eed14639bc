/*
 * Chooses which paste command to build from the data context and the items held for pasting. With
 * no remote target directory the paste goes from remote to local; otherwise the source is local
 * when no remote items are held, and remote items go to a same-server or other-server command
 * depending on authority. Each case prompts for a new name only when a single item is pasted, and
 * any null along the way, including a cancelled prompt, makes createPasteCommand return null so
 * nothing runs.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote.providers

import com.intellij.ide.PsiCopyPasteManager
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.LangDataKeys
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiFileSystemItem
import org.jetbrains.plugins.notebooks.jupyter.remote.JupyterRemotePath
import org.jetbrains.plugins.notebooks.jupyter.ui.remote.JupyterRemoteNode

internal class PasteCommandFactory(private val project: Project, private val dataContext: DataContext) {

  fun createPasteCommand(): Runnable? {
    val remoteTargetDirectory = getRemoteTargetDirectory(dataContext)
    if (remoteTargetDirectory == null) {
      // no remote target directory found, so handle remote to local
      return handleRemoteToLocalCase()
    }

    val remoteSourceItems = JupyterRemoteCopyPasteManager.getInstance().remoteItems
    // Only the first item's authority is compared, so every copied remote item is treated as
    // coming from that one server.
    return if (remoteSourceItems == null) {
      // no remote items were copied, so the source is local
      handleLocalToRemoteCase(remoteTargetDirectory)
    }
    else if ((remoteSourceItems.first() as JupyterRemoteNode).remotePath.authority
      == remoteTargetDirectory.authority) {
      handleRemoteToSameRemoteCase(remoteTargetDirectory)
    }
    else {
      handleRemoteToOtherRemoteCase(remoteTargetDirectory)
    }
  }

  private fun handleLocalToRemoteCase(remoteTargetDirectory: JupyterRemotePath): Runnable? {

    // Out parameter for getElements, which stores in it whether the elements were copied rather
    // than cut; the value is not read afterwards.
    val state = BooleanArray(1)
    val itemsToPaste = PsiCopyPasteManager.getInstance().getElements(state) ?: return null
    if (itemsToPaste.size == 1) {
      val item = itemsToPaste.first() as? PsiFileSystemItem ?: return null
      val nameFromItem = item.name
      val newName = askNewName(project, nameFromItem, item.virtualFile.path, remoteTargetDirectory.fullPath) ?: return null
      return SingleLocalFileToRemoteDirCommand(project, newName, item, remoteTargetDirectory)
    }
    else {
      // The size check rejects the whole paste if any element is not a file system item: 3
      // elements of which 2 are file items give sizes 2 and 3, so the method returns null.
      val psiItemsSubList = itemsToPaste.mapNotNullTo(mutableListOf()) { it as? PsiFileSystemItem }
      if (psiItemsSubList.size != itemsToPaste.size) {
        // some of the copied elements are not file system items
        return null
      }
      return MultipleLocalFilesToRemoteDirCommand(project, psiItemsSubList, remoteTargetDirectory)
    }
  }

  private fun handleRemoteToSameRemoteCase(remoteTargetDirectory: JupyterRemotePath): Runnable? {
    val itemsToPaste = JupyterRemoteCopyPasteManager.getInstance().remoteItems ?: return null
    if (itemsToPaste.size == 1) {
      val itemToCopy = itemsToPaste.first() as JupyterRemoteNode
      val nameFromItem = itemToCopy.remotePath.name!!
      val newName = askNewName(project, nameFromItem, itemToCopy.remotePath.fullPath, remoteTargetDirectory.fullPath) ?: return null
      return SingleRemoteFileToSameRemoteDirCommand(project, newName, itemToCopy, remoteTargetDirectory)
    }
    else {
      // Several items are passed on as the raw collection from the copy-paste manager, with no
      // renaming prompt.
      return MultipleRemoteFilesToSameRemoteDirCommand(project, itemsToPaste, remoteTargetDirectory)
    }
  }

  /**
   * Mirrors handleRemoteToSameRemoteCase; only the command types it builds differ.
   */
  private fun handleRemoteToOtherRemoteCase(remoteTargetDirectory: JupyterRemotePath): Runnable? {
    val itemsToPaste = JupyterRemoteCopyPasteManager.getInstance().remoteItems ?: return null
    if (itemsToPaste.size == 1) {
      val itemToCopy = itemsToPaste.first() as JupyterRemoteNode
      val nameFromItem = itemToCopy.remotePath.name!!
      val newName = askNewName(project, nameFromItem, itemToCopy.remotePath.fullPath, remoteTargetDirectory.fullPath) ?: return null
      return SingleRemoteFileToOtherRemoteDirCommand(project, newName, itemToCopy, remoteTargetDirectory)
    }
    else {
      return MultipleRemoteFilesToOtherRemoteDirCommand(project, itemsToPaste, remoteTargetDirectory)
    }
  }

  private fun handleRemoteToLocalCase(): Runnable? {
    // the paste target itself if it is a directory, otherwise its parent directory
    val pasteTarget = dataContext.getData(LangDataKeys.PASTE_TARGET_PSI_ELEMENT)?.run {
      // A file target resolves to its containing directory; a parent that is not a PsiDirectory
      // yields null, which ends the paste.
      if (this is PsiDirectory) this else parent as? PsiDirectory
    } ?: return null
    // Remote-to-local needs held remote items; when the manager has none, no command is made.
    val itemsToPaste = JupyterRemoteCopyPasteManager.getInstance().remoteItems ?: return null
    if (itemsToPaste.size == 1) {
      val itemToCopy = itemsToPaste.first() as JupyterRemoteNode
      val nameOfItem = itemToCopy.remotePath.name!!
      val fromPath = itemToCopy.remotePath.fullPath
      // The prompt's target is the local directory's VFS path, not a remote fullPath as in the
      // other cases.
      val toPath = pasteTarget.virtualFile.path
      val newName = askNewName(project, nameOfItem, fromPath, toPath) ?: return null
      return SingleRemoteItemToLocalDirCommand(project, newName, itemToCopy, pasteTarget)
    }
    else {
      return MultipleRemoteItemsToLocalDirCommand(project, itemsToPaste, pasteTarget)
    }
  }
}
