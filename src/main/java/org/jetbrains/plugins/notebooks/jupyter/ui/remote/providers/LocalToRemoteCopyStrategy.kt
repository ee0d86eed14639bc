/*
 * Copies local files and whole local directory trees into a remote Jupyter directory.
 * copyDirectory creates the remote directory first, then walks the local entries, recursing into
 * subdirectories and passing regular files to copyFile. copyFile asks the FileExistsHandler
 * whether the target name may be written, then either writes notebook JSON or streams raw bytes.
 * When the resolved remote path has no fileContentsApi, nothing is written.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote.providers

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.isDirectory
import kotlin.io.path.isRegularFile
import kotlin.io.path.name
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.core.impl.file.notebook
import org.jetbrains.plugins.notebooks.jupyter.remote.JupyterRemotePath
import org.jetbrains.plugins.notebooks.jupyter.remote.vfs.fileContentsApi

class LocalToRemoteCopyStrategy(private val fileExistsHandler: FileExistsHandler) {
  fun copyFile(localFilePath: Path, newRemoteFileName: String, remoteTargetDir: JupyterRemotePath) {
    // When the handler refuses, the file is skipped and nothing is written.
    if (!fileExistsHandler.canProceedWithRemoteFile(remoteTargetDir, newRemoteFileName)) return

    val path = remoteTargetDir.resolve(newRemoteFileName)
    path.fileContentsApi?.let { fileContentsApi ->
      // notebooks are written as JSON, any other file is streamed as raw bytes
      val notebookJson = getVirtualFile(localFilePath)?.let { BackedNotebookVirtualFile.takeIfBacked(it) }?.notebook?.json
      if (notebookJson != null) {
        fileContentsApi.writeNotebook(path.jupyterPath, notebookJson)
      }
      else {
        fileContentsApi.fileWriter(path.jupyterPath).use { writer ->
          (getVirtualFile(localFilePath)?.inputStream)?.use { it.copyTo(writer) } ?: JupyterRemoteCopyPasteLog.LOG.error("Virtual file for $localFilePath is 'null' while copying it to remote server")
        }
      }
    }
  }

  fun copyDirectory(localDirPath: Path, newRemoteDirName: String, remoteTargetDir: JupyterRemotePath) {
    val newDirRemotePath = remoteTargetDir.resolve(newRemoteDirName)
    // The directory must exist before its children are written under newDirRemotePath; unlike
    // copyFile, no FileExistsHandler check is made for it.
    createRemoteDirectory(newDirRemotePath)

    // Children keep their local names, and entries that are neither directories nor regular files
    // are skipped.
    Files.list(localDirPath).forEach { localFilePath ->
      when {
        localFilePath.isDirectory() -> copyDirectory(localFilePath, localFilePath.name, newDirRemotePath)
        localFilePath.isRegularFile() -> copyFile(localFilePath, localFilePath.name, newDirRemotePath)
      }
    }
  }

  /**
   * Returns null when the virtual file system has no file for the path.
   */
  private fun getVirtualFile(path: Path): VirtualFile? = VirtualFileManager.getInstance().findFileByNioPath(path)
}
