/*
 * Downloads one remote file or directory node into a local directory under a new name, then
 * refreshes the IDE's view of that directory. The title pairs the remote path with the local
 * target path. The command is the file-exists handler for the remote-to-local strategy. Connection
 * errors are reported against the remote path without suggesting that the connection be removed.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote.providers

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.psi.PsiDirectory

import java.nio.file.Paths

import org.jetbrains.plugins.notebooks.jupyter.JupyterRemoteBundle
import org.jetbrains.plugins.notebooks.jupyter.runHandlingConnectionErrors
import org.jetbrains.plugins.notebooks.jupyter.ui.remote.JupyterRemoteCompositeNode
import org.jetbrains.plugins.notebooks.jupyter.ui.remote.JupyterRemoteFileNode
import org.jetbrains.plugins.notebooks.jupyter.ui.remote.JupyterRemoteLoadingNode
import org.jetbrains.plugins.notebooks.jupyter.ui.remote.JupyterRemoteNode

internal class SingleRemoteItemToLocalDirCommand(
  project: Project,
  private val newName: String,
  private val remoteNode: JupyterRemoteNode,
  private val localPasteDirectory: PsiDirectory,
) : PasteCommand(project) {

  /**
   * Resolved to a java.io.File at construction so that targetPath can be built for the title.
   */
  private val targetDir = localPasteDirectory.virtualFile.toNioPath().toFile()

  val sourcePath: String = remoteNode.remotePath.fullPath

  /**
   * Joined with the platform separator. For example, /home/u/proj and a.ipynb give
   * /home/u/proj/a.ipynb on Unix.
   */
  val targetPath: String = Paths.get(targetDir.absolutePath, newName).toString()

  override val taskTitle = JupyterRemoteBundle.message(
    "Jupyter.remote.copying",
    sourcePath,
    targetPath
  )

  private val strategy = RemoteToLocalCopyStrategy(fileExistsHandler = this)

  override fun doExecute() {
    val anotherLocalPasteDirectory = localPasteDirectory.virtualFile.toNioPath().toFile()

    JupyterRemoteCopyPasteLog.LOG.runHandlingConnectionErrors(remoteNode.remotePath, suggestRemovingConnection = false) {
      // The return in the loading-node branch leaves doExecute itself, which Kotlin allows only
      // because runHandlingConnectionErrors is inline. So a loading node also skips the refresh
      // below.
      when (remoteNode) {
        is JupyterRemoteFileNode -> {
          strategy.copyFile(
            remoteFilePath = remoteNode.remotePath,
            newLocalFileName = newName,
            localTargetDir = anotherLocalPasteDirectory,
          )
        }

        is JupyterRemoteCompositeNode -> {
          strategy.copyDirectory(
            remoteDirPath = remoteNode.remotePath,
            newLocalDirName = newName,
            localTargetDir = anotherLocalPasteDirectory,
          )
        }

        // Nothing to copy or refresh for a loading node
        is JupyterRemoteLoadingNode -> return
      }
    }

    // Refreshes asynchronously and recursively, reloading children, so that files written directly
    // to disk show up in the project view.
    VfsUtil.markDirtyAndRefresh(true, true, true, localPasteDirectory.virtualFile)
  }
}
