/*
 * Keeps one virtual file object per remote path in a concurrent map, so lookups, parents and
 * validity checks agree on identity. Blocking VirtualFileSystem calls are bridged to the
 * suspending strategy with runBlocking, while listing a folder asks the server's contents API
 * directly. Each structural change is made on the server first, then in the map and the local
 * copy, and is then broadcast on the message bus as a JupyterVFileEvent.
 */
package org.jetbrains.plugins.notebooks.jupyter.remote.vfs

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileListener
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.VirtualFileSystem
import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi.DirectoryModel
import org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi.NotebookModel
import org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi.getFileNode
import org.jetbrains.plugins.notebooks.jupyter.remote.JupyterRemotePath

/**
 * The files of remote Jupyter servers (`jupyter-remote://authority/path`). A server's folder is known once its
 * authority directory is made; listing a folder makes its entries known; a file's content is kept in a local copy
 * under [localFileRoot]. Every change goes to the server through [strategy].
 */
abstract class JupyterRemoteFileSystem(private val strategy: JupyterRemoteFileStrategy) : VirtualFileSystem() {
  /**
   * A file counts as valid only while it is the object stored here under its own path, so removing
   * a key invalidates it.
   */
  private val files = ConcurrentHashMap<JupyterRemotePath, JupyterRemoteVirtualFile>()

  /** Where the local copies of the remote files are kept, by authority and path. */
  abstract val localFileRoot: Path

  abstract val temporaryDirectory: Path

  /** Where the work of the file system on remote files runs. */
  abstract fun myDispatchingContext(): CoroutineContext

  override fun getProtocol(): String = PROTOCOL

  fun findFileByPath(remotePath: JupyterRemotePath): JupyterRemoteVirtualFile? = files[remotePath]

  /**
   * parse drops empty segments, so "host:8888//dir/a.ipynb" looks up (host:8888, dir/a.ipynb), and
   * a path with no segment at all finds nothing.
   */
  override fun findFileByPath(path: String): JupyterRemoteVirtualFile? = JupyterRemotePath.parse(path)?.let { files[it] }

  override fun refreshAndFindFileByPath(path: String): VirtualFile? = findFileByPath(path)

  override fun refresh(asynchronous: Boolean) {}

  override fun addVirtualFileListener(listener: VirtualFileListener) {}

  override fun removeVirtualFileListener(listener: VirtualFileListener) {}

  override fun isReadOnly(): Boolean = false

  /**
   * The server's root maps to the authority's own folder; for example (host:8888, dir/a.ipynb)
   * maps to localFileRoot/host:8888/dir/a.ipynb.
   */
  fun remotePathToLocalFilePath(path: JupyterRemotePath): Path = localFileRoot.resolve(path.authority).resolve(path.jupyterPath)

  /**
   * Accepts a single path segment only: "a.ipynb" passes, while "", "a/b", "a\b", "." and ".."
   * fail.
   */
  fun isValidName(name: String): Boolean = name.isNotEmpty() && '/' !in name && '\\' !in name && name != "." && name != ".."

  fun getAuthorityDirectory(authority: String): JupyterRemoteVirtualFile? = files[JupyterRemotePath(authority, "")]

  /** The root folder of a configured server; the first time, [JupyterVFileEvent.AuthorityCreated] tells of it. */
  fun getOrCreateAuthorityDirectory(authority: String): JupyterRemoteVirtualFile {
    getAuthorityDirectory(authority)?.let { return it }
    val root = register(JupyterRemotePath(authority, ""), RemoteFileKind.DIRECTORY)
    publish(JupyterVFileEvent.AuthorityCreated(root))
    return root
  }

  /** Fetches the file from its server into its local copy, and gives its virtual file. */
  suspend fun openAsVirtualFile(remotePath: JupyterRemotePath, scope: CoroutineScope? = null): VirtualFile =
    withContext(myDispatchingContext()) {
      // The kind that the fetch reports decides whether a folder or a file object is registered.
      register(remotePath, strategy.fetchIntoLocalFile(remotePath, remotePathToLocalFilePath(remotePath)))
    }

  /** Replaces the local copy by the server's file. */
  suspend fun reloadRemoteFile(file: JupyterRemoteVirtualFile) {
    strategy.fetchIntoLocalFile(file.remotePath, remotePathToLocalFilePath(file.remotePath))
  }

  fun forgetRegisteredFiles() = files.clear()

  fun forgetAuthority(authority: String) {
    // Files of that server drop out of the map and so stop being valid; their local copies stay on
    // disk.
    files.keys.removeIf { it.authority == authority }
  }

  /**
   * Blocks the calling thread until the server's file is in the local copy; a read of a file
   * without a local copy comes through here.
   */
  internal fun fetch(file: JupyterRemoteVirtualFile) = runBlocking { reloadRemoteFile(file) }

  internal fun upload(file: JupyterRemoteVirtualFile, content: ByteArray) =
    strategy.fileWriter(file.remotePath, strategy.virtualFileIsNotebook(file)) { it.write(content) }

  internal fun listChildren(directory: JupyterRemoteVirtualFile): List<JupyterRemoteVirtualFile> {
    val api = getAnyConnectionSettingsFileContentsApi(directory.remotePath)
    // The cast fails with ClassCastException when the server's node for this path is not a folder.
    val model = getFileNode(api, directory.remotePath.jupyterPath, true) as DirectoryModel
    return model.content.orEmpty().map { child ->
      val path = directory.remotePath.resolve(child.name)
      // Entries already known keep their objects, so repeated listings give the same instances;
      // new ones are registered by the model's kind.
      files[path] ?: register(path, when (child) {
        is DirectoryModel -> RemoteFileKind.DIRECTORY
        is NotebookModel -> RemoteFileKind.NOTEBOOK
        else -> RemoteFileKind.FILE
      })
    }.sortedBy { it.name }
  }

  private fun getAnyConnectionSettingsFileContentsApi(path: JupyterRemotePath) =
    path.fileContentsApi ?: throw java.io.IOException("No Jupyter server is configured for ${path.authority}")

  private fun register(path: JupyterRemotePath, kind: RemoteFileKind): JupyterRemoteVirtualFile =
    files.compute(path) { _, old ->
      old?.takeIf { it.isDirectory == (kind == RemoteFileKind.DIRECTORY) }
      ?: JupyterRemoteVirtualFile(this, path, kind == RemoteFileKind.DIRECTORY)
    }!!

  private fun publish(event: JupyterVFileEvent) =
    ApplicationManager.getApplication().messageBus.syncPublisher(JupyterVFileEvent.TOPIC)(event)

  override fun deleteFile(requestor: Any?, vFile: VirtualFile) {
    runBlocking { deleteFileOnClientAndServer(this, (vFile as JupyterRemoteVirtualFile).remotePath) }
  }

  /** Deletes the file (a folder with all it holds) on its server, then its local copy and its virtual files. */
  suspend fun deleteFileOnClientAndServer(scope: CoroutineScope, path: JupyterRemotePath) {
    // The server goes first: if the strategy throws, the map and the local copy are left as they
    // were.
    strategy.delete(path)
    // Removes the path itself and, for a folder, every registered path under it; for a server
    // root, everything of that authority.
    files.keys.removeIf { path.isParentForOrEqual(it) }
    remotePathToLocalFilePath(path).toFile().deleteRecursively()
    publish(JupyterVFileEvent.DeletedOnServer(path))
  }

  override fun renameFile(requestor: Any?, vFile: VirtualFile, newName: String) {
    val path = (vFile as JupyterRemoteVirtualFile).remotePath
    runBlocking { strategy.rename(path, newName) }
    // The file must not be a server root, whose parent is null; the new path is the sibling named
    // newName, so (h, dir/a.ipynb) renamed to b.ipynb becomes (h, dir/b.ipynb).
    val newPath = path.parent!!.resolve(newName)
    files.keys.removeIf { path.isParentForOrEqual(it) }
    remotePathToLocalFilePath(path).toFile().deleteRecursively()
    // The renamed object is re-registered under its new path and stays valid; objects for paths
    // under an old folder were dropped above and become invalid.
    vFile.remotePath = newPath
    files[newPath] = vFile
    publish(JupyterVFileEvent.DirectoryContentChanged(path.parent!!))
  }

  override fun createChildFile(requestor: Any?, vDir: VirtualFile, fileName: String): VirtualFile {
    val path = (vDir as JupyterRemoteVirtualFile).remotePath.resolve(fileName)
    val file = register(path, RemoteFileKind.FILE)
    // An empty upload makes the file exist on the server before its creation is announced.
    upload(file, ByteArray(0))
    publish(JupyterVFileEvent.CreatedOnServer(path))
    return file
  }

  override fun createChildDirectory(requestor: Any?, vDir: VirtualFile, dirName: String): VirtualFile {
    val path = (vDir as JupyterRemoteVirtualFile).remotePath.resolve(dirName)
    runBlocking { strategy.createDirectory(path) }
    publish(JupyterVFileEvent.CreatedOnServer(path))
    return register(path, RemoteFileKind.DIRECTORY)
  }

  override fun moveFile(requestor: Any?, vFile: VirtualFile, newParent: VirtualFile) = throw UnsupportedOperationException()

  override fun copyFile(requestor: Any?, virtualFile: VirtualFile, newParent: VirtualFile, copyName: String): VirtualFile =
    throw UnsupportedOperationException()

  companion object {
    const val PROTOCOL = "jupyter-remote"

    @JvmStatic
    fun getInstance(): JupyterRemoteFileSystem = VirtualFileManager.getInstance().getFileSystem(PROTOCOL) as JupyterRemoteFileSystem
  }
}
