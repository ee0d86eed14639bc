package org.jetbrains.plugins.notebooks.jupyter.remote.vfs

import java.io.OutputStream
import java.nio.file.Path
import org.jetbrains.plugins.notebooks.jupyter.remote.JupyterRemotePath

/** What a remote file turned out to be when it was fetched. */
enum class RemoteFileKind { DIRECTORY, FILE, NOTEBOOK }

/** How [JupyterRemoteFileSystem] reads and changes the files on a Jupyter server. */
interface JupyterRemoteFileStrategy {
  /** Downloads the remote file into [localPath] (a directory only gets created) and tells what it is. */
  suspend fun fetchIntoLocalFile(remotePath: JupyterRemotePath, localPath: Path): RemoteFileKind

  /**
   * Makes an empty folder on the server.
   */
  suspend fun createDirectory(remotePath: JupyterRemotePath)

  /**
   * Works on the server only. The file system drops the local copy and the virtual files itself.
   */
  suspend fun delete(remotePath: JupyterRemotePath)

  /** Uploads what [handler] writes, as a notebook or as a plain file, when the stream is closed. */
  fun fileWriter(remotePath: JupyterRemotePath, isNotebook: Boolean, handler: (OutputStream) -> Unit)

  /**
   * [newName] is a name within the same folder, not a path.
   */
  suspend fun rename(oldPath: JupyterRemotePath, newName: String)

  /**
   * Decides whether uploads of this file go as a notebook or as a plain file.
   */
  fun virtualFileIsNotebook(virtualFile: JupyterRemoteVirtualFile): Boolean
}
