/*
 * Decides, for each file being copied into a remote Jupyter directory, whether the copy may go
 * ahead when a file of that name already exists there. canProceedWithRemoteFile looks the name up
 * in the remote listing through isRemoteFileExists, and on a match defers to
 * shouldOverwriteExistingFile, which prompts the user on the UI thread unless an earlier "all"
 * answer is remembered. That remembered answer lives in fileExistsUserAnswer and persists across
 * calls on the same instance. When existence cannot be determined, an error notification is shown
 * and CopyingCancelException aborts the copy.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote.providers

import com.intellij.notification.NotificationGroupManager
import com.intellij.notification.NotificationType
import com.intellij.openapi.application.invokeAndWaitIfNeeded
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsContexts
import com.intellij.refactoring.RefactoringBundle
import org.jetbrains.plugins.notebooks.jupyter.JupyterRemoteBundle
import org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi.DirectoryModel
import org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi.LeafContentsApiModel
import org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi.getFileNode
import org.jetbrains.plugins.notebooks.jupyter.remote.JupyterRemotePath
import org.jetbrains.plugins.notebooks.jupyter.remote.vfs.fileContentsApi

interface FileExistsHandler {

  /**
   * Remembered user answer; only SKIP_ALL and OVERWRITE_ALL suppress the prompt, while any other
   * value means ask again on the next clash.
   */
  var fileExistsUserAnswer: RemoteJupyterOverwriteChoice

  fun shouldOverwriteExistingFile(targetDir: String, fileName: String): Boolean

  fun canProceedWithRemoteFile(remoteTargetDir: JupyterRemotePath, fileName: String): Boolean

  /**
   * Thrown to stop the whole copy rather than skip one file.
   */
  class CopyingCancelException : RuntimeException()

  companion object {

    fun create(project: Project): FileExistsHandler = object : FileExistsHandler {

      // Starts as SKIP, which shouldOverwriteExistingFile treats as "no standing answer", so the
      // first clash always prompts.
      override var fileExistsUserAnswer = RemoteJupyterOverwriteChoice.SKIP

      override fun shouldOverwriteExistingFile(targetDir: String, fileName: String) = when (fileExistsUserAnswer) {
        RemoteJupyterOverwriteChoice.SKIP_ALL -> false
        RemoteJupyterOverwriteChoice.OVERWRITE_ALL -> true
        else -> {
          // invokeAndWaitIfNeeded shows the dialog on the event dispatch thread and blocks the
          // caller until the user answers, so this can be called from a background copy thread.
          when (val userAnswer = invokeAndWaitIfNeeded {
            RemoteJupyterOverwriteChoice.askUser(
              project = project,
              targetDirectory = targetDir,
              fileName = fileName,
              title = RefactoringBundle.message("copy.handler.copy.files.directories"),
            )
          }) {
            // Only the "all" answers are stored, e.g. OVERWRITE_ALL on the first clash makes every
            // later call return true without prompting.
            RemoteJupyterOverwriteChoice.SKIP_ALL, RemoteJupyterOverwriteChoice.OVERWRITE_ALL -> {
              this.fileExistsUserAnswer = userAnswer
              userAnswer == RemoteJupyterOverwriteChoice.OVERWRITE_ALL
            }

            RemoteJupyterOverwriteChoice.OVERWRITE -> true

            RemoteJupyterOverwriteChoice.SKIP      -> false
          }
        }
      }

      override fun canProceedWithRemoteFile(remoteTargetDir: JupyterRemotePath, fileName: String): Boolean {
        // With OVERWRITE_ALL the remote listing is not even requested; SKIP_ALL still checks, so
        // files that do not exist are still copied.
        if (fileExistsUserAnswer == RemoteJupyterOverwriteChoice.OVERWRITE_ALL) return true

        when (isRemoteFileExists(remoteTargetDir, fileName)) {
          RemoteFileExistsCheckResult.NO      -> {}

          RemoteFileExistsCheckResult.YES     -> {
            if (!shouldOverwriteExistingFile(
              targetDir = remoteTargetDir.jupyterPath,
              fileName = fileName,
            )) {
              return false
            }
          }

          // An unreadable remote state aborts instead of guessing, to avoid silently overwriting
          // or dropping files.
          RemoteFileExistsCheckResult.UNKNOWN -> {
            val remotePath = remoteTargetDir.resolve(fileName)
            notifyError(JupyterRemoteBundle.message("Jupyter.remote.unknown.remote.file.status.copying.aborted", remotePath.fullPath))
            throw FileExistsHandler.CopyingCancelException()
          }
        }
        return true
      }

      private fun notifyError(@NlsContexts.NotificationContent message: String) {
        NotificationGroupManager.getInstance()
          .getNotificationGroup("DS Notifications")
          .createNotification(message, NotificationType.ERROR)
          .notify(project)
      }
    }

  }

}

/**
 * Fetches the node at the directory path with its content. A null result, from a missing contents
 * API or no node, gives UNKNOWN. A directory is searched by exact child name, and a leaf path
 * compares its own name.
 */
private fun isRemoteFileExists(remoteDirectory: JupyterRemotePath, remoteFileName: String): RemoteFileExistsCheckResult {
  val contentsApi = remoteDirectory.fileContentsApi
  val dirOrFileModel = contentsApi?.getFileNode(remoteDirectory.jupyterPath, content = true)
  return when (dirOrFileModel) {
    null                      -> RemoteFileExistsCheckResult.UNKNOWN
    is DirectoryModel         -> {
      if (dirOrFileModel.content!!.any { it.name == remoteFileName }) RemoteFileExistsCheckResult.YES
      else RemoteFileExistsCheckResult.NO
    }
    is LeafContentsApiModel   -> {
      if (dirOrFileModel.name == remoteFileName) RemoteFileExistsCheckResult.YES
      else RemoteFileExistsCheckResult.NO
    }
  }
}
