package org.jetbrains.plugins.notebooks.jupyter.remote.vfs

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileListener
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.VirtualFileSystem
import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap
import org.jetbrains.plugins.notebooks.jupyter.remote.JupyterRemoteLocalRootManager
import org.jetbrains.plugins.notebooks.jupyter.remote.JupyterRemotePath

/** The files of remote Jupyter servers, by path; a server connection adds the files that it opens. */
open class JupyterRemoteFileSystem : VirtualFileSystem() {
  private val files = ConcurrentHashMap<String, JupyterRemoteVirtualFile>()

  override fun getProtocol(): String = PROTOCOL

  override fun findFileByPath(path: String): JupyterRemoteVirtualFile? = files[path]

  override fun refreshAndFindFileByPath(path: String): VirtualFile? = findFileByPath(path)

  override fun refresh(asynchronous: Boolean) {}

  override fun addVirtualFileListener(listener: VirtualFileListener) {}

  override fun removeVirtualFileListener(listener: VirtualFileListener) {}

  override fun isReadOnly(): Boolean = false

  /** Where the local copy of a remote file is kept: under the local root, by authority and path. */
  fun remotePathToLocalFilePath(path: JupyterRemotePath): Path =
    JupyterRemoteLocalRootManager.localRoot.resolve(path.authority).resolve(path.jupyterPath)

  override fun deleteFile(requestor: Any?, vFile: VirtualFile) {
    files.remove(vFile.path)
  }

  override fun moveFile(requestor: Any?, vFile: VirtualFile, newParent: VirtualFile) = throw UnsupportedOperationException()

  override fun renameFile(requestor: Any?, vFile: VirtualFile, newName: String) = throw UnsupportedOperationException()

  override fun createChildFile(requestor: Any?, vDir: VirtualFile, fileName: String): VirtualFile = throw UnsupportedOperationException()

  override fun createChildDirectory(requestor: Any?, vDir: VirtualFile, dirName: String): VirtualFile = throw UnsupportedOperationException()

  override fun copyFile(requestor: Any?, virtualFile: VirtualFile, newParent: VirtualFile, copyName: String): VirtualFile =
    throw UnsupportedOperationException()

  companion object {
    const val PROTOCOL = "jupyter-remote"

    @JvmStatic
    fun getInstance(): JupyterRemoteFileSystem = VirtualFileManager.getInstance().getFileSystem(PROTOCOL) as JupyterRemoteFileSystem
  }
}
