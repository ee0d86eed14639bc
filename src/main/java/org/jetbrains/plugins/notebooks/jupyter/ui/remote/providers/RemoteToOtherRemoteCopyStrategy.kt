/*
 * Copies one remote file or notebook to a different remote server by reading its model from the
 * source and writing it through the target's file contents API. Directory recursion comes from the
 * base class.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote.providers

import org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi.FileModel
import org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi.LeafContentsApiModel
import org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi.NotebookModel
import org.jetbrains.plugins.notebooks.jupyter.remote.JupyterRemotePath
import org.jetbrains.plugins.notebooks.jupyter.remote.vfs.fileContentsApi

class RemoteToOtherRemoteCopyStrategy(fileExistsHandler: FileExistsHandler) : RemoteToRemoteCopyStrategyBase(fileExistsHandler) {

  override fun copyFile(
    remoteFilePath: JupyterRemotePath,
    newRemoteFileName: String,
    remoteTargetDir: JupyterRemotePath
  ) {
    // When the handler returns false, the file is skipped.
    if (!fileExistsHandler.canProceedWithRemoteFile(remoteTargetDir, newRemoteFileName)) {
      return
    }
    // Non-leaf models, such as directories, are not copied here.
    val model = remoteFilePath.getFileNodeLookingOnExtension() as? LeafContentsApiModel ?: return
    val targetPath = remoteTargetDir.resolve(newRemoteFileName)
    when (model) {
      is FileModel -> targetPath.fileContentsApi?.fileWriter(targetPath.jupyterPath)?.use {
        it.write(model.content!!)
      }
      is NotebookModel -> targetPath.fileContentsApi?.writeNotebook(targetPath.jupyterPath, model.content!!)
      else -> Unit
    }
  }
}
