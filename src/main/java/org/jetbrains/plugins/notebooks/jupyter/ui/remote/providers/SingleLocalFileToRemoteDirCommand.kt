/*
 * Copies one local file or directory, given as a PSI item, into a remote Jupyter directory under a
 * new name. The progress title shows the local path and the remote target path. The command passes
 * itself to the local-to-remote strategy as the handler for names that already exist. doExecute
 * picks a directory copy or a file copy by the PSI item's type.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote.providers

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiFileSystemItem

import org.jetbrains.plugins.notebooks.jupyter.JupyterRemoteBundle
import org.jetbrains.plugins.notebooks.jupyter.remote.JupyterRemotePath
import org.jetbrains.plugins.notebooks.jupyter.runHandlingConnectionErrors

internal class SingleLocalFileToRemoteDirCommand(
  project: Project,
  private val newName: String,
  private val sourcePsiItem: PsiFileSystemItem,
  private val targetDirectory: JupyterRemotePath,
) : PasteCommand(project) {

  private val sourcePath = sourcePsiItem.virtualFile.path

  /**
   * Computed only for the title, so it shows the name the copy will have rather than the source's
   * own name.
   */
  private val targetPath = targetDirectory.resolve(newName).fullPath

  override val taskTitle = JupyterRemoteBundle.message(
    "Jupyter.remote.copying",
    sourcePath,
    targetPath
  )

  /**
   * Passing this lets the command answer name clashes that the strategy reports while copying.
   */
  private val strategy = LocalToRemoteCopyStrategy(fileExistsHandler = this)

  override fun doExecute() {
    // A CopyingCancelException from the file-exists handling is caught and dropped, so cancelling
    // a clash ends the paste with no error.
    try {
      // Connection errors are handled against the target directory, because that is the remote end
      // of this copy.
      JupyterRemoteCopyPasteLog.LOG.runHandlingConnectionErrors(targetDirectory) {
        if (sourcePsiItem is PsiDirectory) {
          strategy.copyDirectory(sourcePsiItem.virtualFile.toNioPath(), newName, targetDirectory)
        } else {
          strategy.copyFile(sourcePsiItem.virtualFile.toNioPath(), newName, targetDirectory)
        }
      }
    } catch (_: FileExistsHandler.CopyingCancelException) {
    }
  }
}
