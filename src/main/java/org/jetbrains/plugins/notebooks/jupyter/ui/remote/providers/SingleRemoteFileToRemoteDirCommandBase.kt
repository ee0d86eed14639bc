/*
 * Shared base for pasting one remote tree node into a remote directory. Subclasses provide the
 * title and the copy strategy. doExecute chooses between a file copy and a directory copy by the
 * node's type, and passes the new name and the target directory in both cases. Connection errors
 * are not wrapped here, unlike in the local-to-remote and remote-to-local commands.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote.providers

import com.intellij.openapi.project.Project

import org.jetbrains.plugins.notebooks.jupyter.remote.JupyterRemotePath
import org.jetbrains.plugins.notebooks.jupyter.ui.remote.JupyterRemoteCompositeNode
import org.jetbrains.plugins.notebooks.jupyter.ui.remote.JupyterRemoteFileNode
import org.jetbrains.plugins.notebooks.jupyter.ui.remote.JupyterRemoteLoadingNode
import org.jetbrains.plugins.notebooks.jupyter.ui.remote.JupyterRemoteNode

internal sealed class SingleRemoteFileToRemoteDirCommandBase(
  project: Project,
  protected val newName: String,
  protected val remoteNode: JupyterRemoteNode,
  protected val targetDirectory: JupyterRemotePath,
) : PasteCommand(project) {

  /**
   * Subclasses set this in a property initializer that passes themselves as the handler. That
   * initializer runs after this base constructor, so the property must be read only in doExecute
   * and never during construction.
   */
  protected abstract val strategy: RemoteToRemoteCopyStrategyBase

  override fun doExecute() {
    // When a name clash is cancelled, the resulting CopyingCancelException is swallowed, so the
    // paste simply stops.
    try {
      when (remoteNode) {
        is JupyterRemoteFileNode -> {
          strategy.copyFile(
            remoteFilePath = remoteNode.remotePath,
            newName,
            remoteTargetDir = targetDirectory,
          )
        }

        is JupyterRemoteCompositeNode -> {
          strategy.copyDirectory(
            remoteDirPath = remoteNode.remotePath,
            newName,
            remoteTargetDir = targetDirectory,
          )
        }
        // Ignore case with JupyterRemoteLoadingNode
        is JupyterRemoteLoadingNode -> Unit
      }
    } catch (_: FileExistsHandler.CopyingCancelException) {
    }
  }
}
