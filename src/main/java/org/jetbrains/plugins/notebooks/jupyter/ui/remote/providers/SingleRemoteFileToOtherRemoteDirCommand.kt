/*
 * Copies one remote item into a different remote directory under a new name. This class only
 * supplies the progress title and the strategy. Dispatch between file and directory, and the
 * handling of cancelled clashes, come from the base class.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote.providers

import com.intellij.openapi.project.Project

import org.jetbrains.plugins.notebooks.jupyter.JupyterRemoteBundle
import org.jetbrains.plugins.notebooks.jupyter.remote.JupyterRemotePath
import org.jetbrains.plugins.notebooks.jupyter.ui.remote.JupyterRemoteNode

internal class SingleRemoteFileToOtherRemoteDirCommand(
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
   * The command itself answers the strategy's file-exists conflicts.
   */
  override val strategy = RemoteToOtherRemoteCopyStrategy(fileExistsHandler = this)
}
