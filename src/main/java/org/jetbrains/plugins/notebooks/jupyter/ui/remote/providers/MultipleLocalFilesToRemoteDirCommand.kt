/*
 * A paste command that copies a selection of local files and directories into one remote
 * directory. Each item is passed in order to a LocalToRemoteCopyStrategy, which recurses into
 * directories and uses this command as its FileExistsHandler. An IOException stops the remaining
 * items and leads to a suggestion to remove the connection, while a user cancel silently ends the
 * whole paste.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote.providers

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiFileSystemItem
import java.io.IOException
import org.jetbrains.plugins.notebooks.jupyter.JupyterRemoteBundle
import org.jetbrains.plugins.notebooks.jupyter.connections.getAnyConnectionSettingsForAuthority
import org.jetbrains.plugins.notebooks.jupyter.remote.JupyterRemotePath
import org.jetbrains.plugins.notebooks.jupyter.suggestRemovingConnection

internal class MultipleLocalFilesToRemoteDirCommand(
  project: Project,
  private val sourcePsiItems: Collection<PsiFileSystemItem>,
  private val targetDirectory: JupyterRemotePath
) : PasteCommand(project) {
  override val taskTitle = JupyterRemoteBundle.message("Jupyter.remote.copying.multiple", targetDirectory.nameOrAuthority)

  /**
   * Passing this command as the handler routes every "target already exists" decision through the
   * command.
   */
  private val strategy = LocalToRemoteCopyStrategy(fileExistsHandler = this)

  override fun doExecute() {
    // The outer try wraps the IO handling, so a cancel from any nested copy ends the whole loop
    // without logging.
    try {
      try {
        for (sourcePsiItem in sourcePsiItems) {
          when (sourcePsiItem) {
            is PsiDirectory -> strategy.copyDirectory(localDirPath = sourcePsiItem.virtualFile.toNioPath(),
                                                      newRemoteDirName = sourcePsiItem.name, remoteTargetDir = targetDirectory)
            else -> {
              strategy.copyFile(localFilePath = sourcePsiItem.virtualFile.toNioPath(), newRemoteFileName = sourcePsiItem.name,
                                remoteTargetDir = targetDirectory)
            }
          }
        }
      }
      catch (e: IOException) {
        // Without connection settings for the target authority the IOException is rethrown;
        // otherwise removal is suggested and a warning is logged.
        suggestRemovingConnection(getAnyConnectionSettingsForAuthority(targetDirectory.authority) ?: throw e, true)
        JupyterRemoteCopyPasteLog.LOG.warn("Unexpected exception for ${getAnyConnectionSettingsForAuthority(targetDirectory.authority)}", e)
      }
    }
    catch (userCancelException: FileExistsHandler.CopyingCancelException) {
      // the user cancelled copying
    }
  }
}
