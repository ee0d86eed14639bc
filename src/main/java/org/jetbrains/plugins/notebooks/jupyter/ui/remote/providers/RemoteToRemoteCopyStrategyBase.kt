/*
 * Holds the directory recursion shared by remote-to-remote copies, while subclasses decide how a
 * single file is transferred. copyDirectory creates the target directory and then sends each child
 * to itself or to copyFile.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote.providers

import org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi.DirectoryModel
import org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi.LeafContentsApiModel
import org.jetbrains.plugins.notebooks.jupyter.remote.JupyterRemotePath

sealed class RemoteToRemoteCopyStrategyBase(protected val fileExistsHandler: FileExistsHandler) {

  abstract fun copyFile(
    remoteFilePath: JupyterRemotePath,
    newRemoteFileName: String,
    remoteTargetDir: JupyterRemotePath
  )

  fun copyDirectory(
    remoteDirPath: JupyterRemotePath,
    newRemoteDirName: String,
    remoteTargetDir: JupyterRemotePath
  ) {
    val model = remoteDirPath.getFileNodeLookingOnExtension() as? DirectoryModel
    val dirContents = model?.content
    // The target directory is created only when the source is a directory with content, and before
    // any child is copied into it.
    dirContents?.let {
      createRemoteDirectory(remoteTargetDir.resolve(newRemoteDirName))
    }
    // Each child goes under remoteTargetDir/newRemoteDirName and keeps its own name.
    // Subdirectories recurse, and leaves are dispatched to the subclass copyFile.
    dirContents?.forEach {
      when (it) {
        is DirectoryModel -> copyDirectory(remoteDirPath.resolve(it.name), it.name, remoteTargetDir.resolve(newRemoteDirName))
        is LeafContentsApiModel -> copyFile(remoteDirPath.resolve(it.name), it.name, remoteTargetDir.resolve(newRemoteDirName))
      }
    }
  }
}
