/*
 * Copies one remote item into a remote directory under a new name, using
 * RemoteToSameRemoteCopyStrategy. Otherwise it is built like the other-remote variant: the title
 * is built the same way, and the copying runs through the base class's doExecute.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote.providers

import com.intellij.openapi.project.Project

import org.jetbrains.plugins.notebooks.jupyter.JupyterRemoteBundle
import org.jetbrains.plugins.notebooks.jupyter.remote.JupyterRemotePath
import org.jetbrains.plugins.notebooks.jupyter.ui.remote.JupyterRemoteNode

internal class SingleRemoteFileToSameRemoteDirCommand(
  project: Project,
  newName: String,
  remoteNode: JupyterRemoteNode,
  targetDirectory: JupyterRemotePath,
) : SingleRemoteFileToRemoteDirCommandBase(project, newName, remoteNode, targetDirectory) {

  private val sourcePath = remoteNode.remotePath.fullPath

  private val targetPath = targetDirectory.resolve(newName).fullPath

  override val taskTitle = JupyterRemoteBundle.message(
    "Jupyter.remote.copying",
    sourcePath,
    targetPath
  )

  /**
   * The command itself is handed to the strategy to decide what happens when the target name
   * already exists.
   */
  override val strategy = RemoteToSameRemoteCopyStrategy(fileExistsHandler = this)
}
