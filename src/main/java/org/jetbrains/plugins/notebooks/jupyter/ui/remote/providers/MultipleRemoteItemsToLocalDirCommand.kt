/*
 * Copies several remote tree nodes into one local directory as a single paste. Each node is
 * handed, by kind, to a RemoteToLocalCopyStrategy bound to this command, and directories use
 * nameOrAuthority so a server root still gets a folder name. An IOException on one item ends the
 * run unless its authority has connection settings; in that case removal of that connection is
 * offered and the loop goes on.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote.providers

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.psi.PsiDirectory
import java.io.IOException
import org.jetbrains.plugins.notebooks.jupyter.JupyterRemoteBundle
import org.jetbrains.plugins.notebooks.jupyter.connections.getAnyConnectionSettingsForAuthority
import org.jetbrains.plugins.notebooks.jupyter.suggestRemovingConnection
import org.jetbrains.plugins.notebooks.jupyter.ui.remote.JupyterRemoteCompositeNode
import org.jetbrains.plugins.notebooks.jupyter.ui.remote.JupyterRemoteFileNode
import org.jetbrains.plugins.notebooks.jupyter.ui.remote.JupyterRemoteLoadingNode
import org.jetbrains.plugins.notebooks.jupyter.ui.remote.JupyterRemoteNode

internal class MultipleRemoteItemsToLocalDirCommand(
  project: Project,
  private val itemsToCopy: Collection<JupyterRemoteNode>,
  private val localPasteDirectory: PsiDirectory
) : PasteCommand(project) {

  override val taskTitle: String = JupyterRemoteBundle.message("Jupyter.remote.copying.multiple", localPasteDirectory.virtualFile.path)

  /**
   * Built once per command and reused for every item in the loop below.
   */
  private val strategy = RemoteToLocalCopyStrategy(this)

  override fun doExecute() {
    val localPasteDirectoryFile = localPasteDirectory.virtualFile.toNioPath().toFile()

    for (remoteNode in itemsToCopy) {
      try {
        // A loading placeholder ends the whole run at once, so later items and the refresh at the
        // end are skipped.
        when (remoteNode) {
          is JupyterRemoteFileNode -> strategy.copyFile(remoteNode.remotePath, remoteNode.remotePath.name!!, localPasteDirectoryFile)
          is JupyterRemoteCompositeNode -> strategy.copyDirectory(remoteNode.remotePath, remoteNode.remotePath.nameOrAuthority,
                                                                  localPasteDirectoryFile)
          is JupyterRemoteLoadingNode -> return
        }
      }
      catch (e: IOException) {
        val authority = getAnyConnectionSettingsForAuthority(remoteNode.remotePath.authority)
        // With no known settings for the item's authority there is nothing to offer, so the
        // failure ends the whole paste.
        if (authority == null) {
          throw e
        }
        else {
          suggestRemovingConnection(authority, false)
          JupyterRemoteCopyPasteLog.LOG.warn("Unexpected exception for ${getAnyConnectionSettingsForAuthority(remoteNode.remotePath.authority)}", e)
        }
      }
    }

    // The refresh is asynchronous and recursive, so the IDE sees files that were written outside
    // the virtual file system.
    VfsUtil.markDirtyAndRefresh(true, true, true, localPasteDirectory.virtualFile)
  }
}
