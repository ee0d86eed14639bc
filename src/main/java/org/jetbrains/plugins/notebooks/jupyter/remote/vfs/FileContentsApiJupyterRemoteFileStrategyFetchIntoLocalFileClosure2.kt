/*
 * Downloads a remote Jupyter entry into a local path and returns which kind of entry it turned out
 * to be. For the root it requests a directory model directly. For any other path it first lists
 * the parent directory and uses the server's entry for this name to choose which model type to
 * request for the path itself. A directory becomes a local directory, and a file or notebook has
 * its content written as bytes, with notebook content serialized through jackson.
 */
package org.jetbrains.plugins.notebooks.jupyter.remote.vfs

import com.intellij.util.io.createDirectories
import com.intellij.util.io.createParentDirectories
import java.nio.file.Path
import kotlin.io.path.writeBytes
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.plugins.notebooks.jackson
import org.jetbrains.plugins.notebooks.jupyter.connections.getAnyConnectionSettingsForAuthority
import org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi.DirectoryModel
import org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi.FileModel
import org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi.LeafContentsApiModel
import org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi.NotebookModel
import org.jetbrains.plugins.notebooks.jupyter.remote.JupyterRemotePath
import org.jetbrains.plugins.notebooks.jupyter.remote.SuggestedKind
import org.jetbrains.plugins.notebooks.jupyter.remote.suggestedKind

internal class FileContentsApiJupyterRemoteFileStrategyFetchIntoLocalFileClosure2(
  private val remotePath: JupyterRemotePath,
  private val localPath: Path,
) : suspend (CoroutineScope) -> RemoteFileKind {
  override suspend fun invoke(scope: CoroutineScope): RemoteFileKind {
    val fileContentsApi = getAnyConnectionSettingsForAuthority(remotePath.authority).fileContentsApi
    val parentRemotePath = remotePath.parent
    val remoteJupyterPath = remotePath.jupyterPath
    val fileNode = when {
      parentRemotePath == null -> {
        // The root directory
        fileContentsApi.getFileNode(remoteJupyterPath, true, DirectoryModel::class.java)
      }
      else -> {
        // Choose the model type to request from the entry the parent directory lists for this file.
        val modelProposedByServer = fileContentsApi.getFileNode(parentRemotePath.jupyterPath, true, DirectoryModel::class.java)
          .content!!
          .firstOrNull { it.name == remotePath.name!! }  // Can be null if the file by this name doesn't exist.
        // The model type comes from the parent's listing: a directory is fetched as a directory
        // and a plain file as a file. A notebook is fetched as a notebook only when the path
        // suggests NOTEBOOK.
        val type = when (modelProposedByServer) {
          is DirectoryModel -> DirectoryModel::class.java
          is FileModel -> FileModel::class.java
          is NotebookModel -> when (remotePath.suggestedKind()) {
            // With no suggestion, or a FILE suggestion, a notebook is fetched as a plain file
            // model, so its raw content is written unchanged.
            null, SuggestedKind.FILE -> FileModel::class.java
            SuggestedKind.NOTEBOOK -> NotebookModel::class.java
          }
          // A name missing from the parent's listing is still requested, as a plain file model.
          null -> FileModel::class.java
        }
        fileContentsApi.getFileNode(remoteJupyterPath, true, type)
      }
    }
    return when (fileNode) {
      is DirectoryModel -> {
        localPath.createDirectories()
        RemoteFileKind.DIRECTORY
      }
      is LeafContentsApiModel -> {
        val (content, kind) = when (fileNode) {
          is FileModel ->
            // If the file is of unknown type, we presume that it's a plain file (not a notebook).
            fileNode.content to RemoteFileKind.FILE
          is NotebookModel ->
            fileNode.content?.let { jackson.writeValueAsBytes(it) } to RemoteFileKind.NOTEBOOK
        }
        // Missing parent directories are created first, so the write also works in a fresh local
        // tree.
        localPath.createParentDirectories().writeBytes(content!!)
        kind
      }
    }
  }
}
