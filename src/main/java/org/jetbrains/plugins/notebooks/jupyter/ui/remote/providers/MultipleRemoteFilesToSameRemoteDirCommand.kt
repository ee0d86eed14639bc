/*
 * Pastes remote nodes into a directory on the same remote server. The copy loop comes from
 * MultipleRemoteFilesToRemoteDirCommandBase; this class only supplies the task title and a
 * RemoteToSameRemoteCopyStrategy.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote.providers

import com.intellij.openapi.project.Project
import org.jetbrains.plugins.notebooks.jupyter.JupyterRemoteBundle
import org.jetbrains.plugins.notebooks.jupyter.remote.JupyterRemotePath
import org.jetbrains.plugins.notebooks.jupyter.ui.remote.JupyterRemoteNode

/** when both paste operations' source and target directories are on the same remote server */
internal class MultipleRemoteFilesToSameRemoteDirCommand(
  project: Project,
  itemsToPaste: Collection<JupyterRemoteNode>,
  remoteTargetDirectory: JupyterRemotePath
) : MultipleRemoteFilesToRemoteDirCommandBase(project, itemsToPaste, remoteTargetDirectory) {

  override val taskTitle = JupyterRemoteBundle.message("Jupyter.remote.copying.multiple", remoteTargetDirectory.nameOrAuthority)

  /**
   * This command is the strategy's FileExistsHandler, so existing-target prompts go through it.
   */
  override val strategy = RemoteToSameRemoteCopyStrategy(fileExistsHandler = this)
}
