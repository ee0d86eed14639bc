/*
 * Performs Jupyter remote file operations through a connection's file contents API, looking up the
 * connection settings by the path's authority on each call. Suspending operations switch to the IO
 * dispatcher, while fileWriter blocks on the calling thread. Recursive deletion lists each
 * directory, deletes its files and queues its subdirectories before checking the parent again. An
 * IOException on an authority that has settings triggers a suggestion to remove that connection
 * and a warning log.
 */
package org.jetbrains.plugins.notebooks.jupyter.remote.vfs

import com.intellij.openapi.diagnostic.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi.DirectoryModel
import org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi.LeafContentsApiModel
import org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi.getFileNode
import org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi.notebookWriter
import org.jetbrains.plugins.notebooks.jupyter.connections.getAnyConnectionSettingsForAuthority
import org.jetbrains.plugins.notebooks.jupyter.isJupyterLanguage
import org.jetbrains.plugins.notebooks.jupyter.remote.JupyterRemotePath
import org.jetbrains.plugins.notebooks.jupyter.suggestRemovingConnection
import java.io.IOException
import java.io.OutputStream
import java.nio.file.Path

object FileContentsApiJupyterRemoteFileStrategy : JupyterRemoteFileStrategy {
  /**
   * Created lazily on first use, which in this object happens only in the IOException handlers.
   */
  private val LOG by lazy { Logger.getInstance(FileContentsApiJupyterRemoteFileStrategy::class.java) }

  override suspend fun fetchIntoLocalFile(remotePath: JupyterRemotePath, localPath: Path): RemoteFileKind {
    // Running on Dispatchers.IO keeps the blocking remote calls off the caller's dispatcher.
    return withContext(Dispatchers.IO, FileContentsApiJupyterRemoteFileStrategyFetchIntoLocalFileClosure2(remotePath, localPath))
  }

  override suspend fun createDirectory(remotePath: JupyterRemotePath) {
    withContext(Dispatchers.IO) {
      getAnyConnectionSettingsForAuthority(remotePath.authority).fileContentsApi.createDirectory(remotePath.jupyterPath)
    }
  }

  override suspend fun delete(remotePath: JupyterRemotePath) {
    withContext(Dispatchers.IO, FileContentsApiJupyterRemoteFileStrategyDeleteClosure2(remotePath))
  }

  // Directories are re-queued after their children until they are empty, then deleted themselves.
  internal suspend fun deleteStartingFromChildren(deletionRoot: JupyterRemotePath) {
    try {
      val fileContentsApi = getAnyConnectionSettingsForAuthority(deletionRoot.authority).fileContentsApi
      val deletionQueue = ArrayDeque<JupyterRemotePath>()
      deletionQueue.addLast(deletionRoot)

      while (true) {
        val remotePath = deletionQueue.removeFirstOrNull() ?: break

        // Each queued path is cast to DirectoryModel, so the deletion root must be a directory,
        // and its listing must include content.
        val model = getFileNode(fileContentsApi, remotePath.jupyterPath, true) as DirectoryModel
        val content = model.content!!

        if (content.isEmpty()) {
          delete(remotePath)
        }
        else {
          for (child in content) {
            when (child) {
              is DirectoryModel -> {
                val childPath = remotePath.resolve(child.name)
                // The parent is listed again on each pass, so this check stops a subdirectory that
                // is still waiting from being queued twice. Example: root A holding B goes [A] ->
                // [B, A]; B is empty and deleted -> [A]; A is now empty and deleted.
                if (deletionQueue.none { it.jupyterPath == childPath.jupyterPath }) {
                  deletionQueue.addLast(childPath)
                }
              }
              is LeafContentsApiModel -> delete(remotePath.resolve(child.name))
            }
          }
          deletionQueue.addLast(remotePath)
        }
      }
    }
    catch (t: IOException) {
      // The exception propagates only when the authority has no settings. Otherwise it is logged
      // and swallowed, unlike in fileWriter, which rethrows it.
      val settings = getAnyConnectionSettingsForAuthority(deletionRoot.authority)
      if (settings == null) {
        throw t
      }
      else {
        suggestRemovingConnection(settings, false)
        LOG.warn("Unexpected exception for ${getAnyConnectionSettingsForAuthority(deletionRoot.authority)}", t)
      }
    }
  }

  /**
   * Blocks the calling thread, because there is no dispatcher switch. isNotebook picks the
   * notebook writer over the plain file writer.
   */
  override fun fileWriter(remotePath: JupyterRemotePath, isNotebook: Boolean, handler: (OutputStream) -> Unit) {
    try {
      val fileContentsApi = getAnyConnectionSettingsForAuthority(remotePath.authority).fileContentsApi
      val stream = if (isNotebook) {
        fileContentsApi.notebookWriter(remotePath.jupyterPath)
      }
      else {
        fileContentsApi.fileWriter(remotePath.jupyterPath)
      }

      // use closes the stream when handler returns or throws, so handler must do all its writing
      // within the call.
      stream.use {
        handler(stream)
      }
    }
    catch (t: IOException) {
      val settings = getAnyConnectionSettingsForAuthority(remotePath.authority)
      if (settings == null) {
        throw t
      }
      else {
        // The flag is true here but false in deletion. The exception is rethrown after the
        // suggestion and the log, so the caller still sees the failed write.
        suggestRemovingConnection(settings, true)
        LOG.warn("Unexpected exception for ${getAnyConnectionSettingsForAuthority(remotePath.authority)}", t)
        throw t
      }
    }
  }

  override suspend fun rename(oldPath: JupyterRemotePath, newName: String) {
    withContext(Dispatchers.IO, FileContentsApiJupyterRemoteFileStrategyRenameClosure2(oldPath, newName))
  }

  override fun virtualFileIsNotebook(virtualFile: JupyterRemoteVirtualFile): Boolean {
    // Notebook status comes only from the file type, not from the file's contents.
    return virtualFile.fileType.isJupyterLanguage
  }
}
