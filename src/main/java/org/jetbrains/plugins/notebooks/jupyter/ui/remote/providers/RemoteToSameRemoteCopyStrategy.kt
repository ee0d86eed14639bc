/*
 * Copies a file within one remote server by using the server's own copy operation, then renaming
 * the result to the requested name.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote.providers

import org.jetbrains.plugins.notebooks.jupyter.remote.JupyterRemotePath
import org.jetbrains.plugins.notebooks.jupyter.remote.vfs.fileContentsApi

class RemoteToSameRemoteCopyStrategy(fileExistsHandler: FileExistsHandler) : RemoteToRemoteCopyStrategyBase(fileExistsHandler) {

  override fun copyFile(
    remoteFilePath: JupyterRemotePath,
    newRemoteFileName: String,
    remoteTargetDir: JupyterRemotePath
  ) {
    if (!fileExistsHandler.canProceedWithRemoteFile(remoteTargetDir, newRemoteFileName)) {
      return
    }
    // Without a file contents API for the target, nothing happens.
    remoteTargetDir.fileContentsApi?.let { api ->
      api.copy(remoteFilePath.jupyterPath, remoteTargetDir.jupyterPath).also {
          api.rename(remoteTargetDir.resolve(it.name).jupyterPath, remoteTargetDir.resolve(newRemoteFileName).jupyterPath)
        }
    }
  }
}
