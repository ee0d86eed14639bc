/*
 * Holds the shared paste loop for copying remote tree nodes into a remote directory. Subclasses
 * pick the strategy, so one loop serves copies on the same server and copies between servers.
 * Files keep their own name, and directories use nameOrAuthority, so a server-root node is named
 * by its authority.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote.providers

import com.intellij.openapi.project.Project
import org.jetbrains.plugins.notebooks.jupyter.remote.JupyterRemotePath
import org.jetbrains.plugins.notebooks.jupyter.ui.remote.JupyterRemoteCompositeNode
import org.jetbrains.plugins.notebooks.jupyter.ui.remote.JupyterRemoteFileNode
import org.jetbrains.plugins.notebooks.jupyter.ui.remote.JupyterRemoteLoadingNode
import org.jetbrains.plugins.notebooks.jupyter.ui.remote.JupyterRemoteNode

internal sealed class MultipleRemoteFilesToRemoteDirCommandBase(
  project: Project,
  protected val itemsToPaste: Collection<JupyterRemoteNode>,
  protected val remoteTargetDirectory: JupyterRemotePath
) : PasteCommand(project) {

  /**
   * Subclasses create the strategy with themselves as its FileExistsHandler.
   */
  protected abstract val strategy: RemoteToRemoteCopyStrategyBase

  override fun doExecute() {
    try {
      for (remoteNode in itemsToPaste) {
        // A loading node ends the paste at once and skips later items, unknown node kinds are
        // ignored, and a file node without a name throws.
        when (remoteNode) {
          is JupyterRemoteFileNode -> strategy.copyFile(remoteFilePath = remoteNode.remotePath, newRemoteFileName = remoteNode.remotePath.name!!,
                                                        remoteTargetDirectory)
          is JupyterRemoteCompositeNode -> strategy.copyDirectory(remoteDirPath = remoteNode.remotePath, newRemoteDirName = remoteNode.remotePath.nameOrAuthority,
                                                                  remoteTargetDirectory)
          is JupyterRemoteLoadingNode -> return
          else -> {}
        }
      }
    }
    catch (userCancelException: FileExistsHandler.CopyingCancelException) {
      // the user cancelled copying
    }
  }
}
