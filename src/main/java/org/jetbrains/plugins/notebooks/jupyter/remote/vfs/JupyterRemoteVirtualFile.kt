package org.jetbrains.plugins.notebooks.jupyter.remote.vfs

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileSystem
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.nio.file.Files
import java.nio.file.Path
import org.jetbrains.plugins.notebooks.jupyter.remote.JupyterRemotePath

/**
 * A file on a remote Jupyter server. Its content is read from a local copy, fetched from the server at the first
 * read; what is written to it goes to the local copy and up to the server.
 */
class JupyterRemoteVirtualFile internal constructor(
  private val fs: JupyterRemoteFileSystem,
  remotePath: JupyterRemotePath,
  private val directory: Boolean,
) : VirtualFile() {
  /** Changes when the file is renamed. */
  var remotePath: JupyterRemotePath = remotePath
    /**
     * Set only by the file system, on rename.
     */
    internal set

  /**
   * Derived on every use, so after a rename content is read from the new place.
   */
  private val localPath: Path get() = fs.remotePathToLocalFilePath(remotePath)

  override fun getFileSystem(): VirtualFileSystem = fs

  override fun getName(): String = remotePath.nameOrAuthority

  override fun getPath(): String = remotePath.toString()

  override fun isDirectory(): Boolean = directory

  /**
   * Valid only while the file system keeps this very object under the path. Forgetting, deleting
   * or re-registering with another kind ends it.
   */
  override fun isValid(): Boolean = fs.findFileByPath(remotePath) === this

  override fun isWritable(): Boolean = true

  override fun isInLocalFileSystem(): Boolean = false

  /**
   * Null for the root, and also while the parent folder is not registered.
   */
  override fun getParent(): VirtualFile? = remotePath.parent?.let { fs.findFileByPath(it) }

  /** The folder's entries as the server lists them now. */
  override fun getChildren(): Array<VirtualFile> = if (directory) fs.listChildren(this).toTypedArray() else emptyArray()

  /**
   * Lists from the server on every call.
   */
  override fun findChild(name: String): VirtualFile? = children.firstOrNull { it.name == name }

  override fun contentsToByteArray(): ByteArray {
    // A local copy, once present, is read without asking the server. reloadRemoteFile brings it up
    // to date.
    if (!Files.exists(localPath)) fs.fetch(this)
    return Files.readAllBytes(localPath)
  }

  override fun getInputStream(): InputStream = contentsToByteArray().inputStream()

  /**
   * Reads the whole content to count it, fetching it first if needed.
   */
  override fun getLength(): Long = if (directory) 0L else contentsToByteArray().size.toLong()

  /**
   * Gives 0 until the first fetch or write.
   */
  override fun getTimeStamp(): Long =
    if (Files.exists(localPath)) Files.getLastModifiedTime(localPath).toMillis() else 0L

  /**
   * There is nothing to refresh, so the callback runs at once.
   */
  override fun refresh(asynchronous: Boolean, recursive: Boolean, postRunnable: Runnable?) {
    postRunnable?.run()
  }

  override fun getOutputStream(requestor: Any?, newModificationStamp: Long, newTimeStamp: Long): OutputStream =
    object : ByteArrayOutputStream() {
      override fun close() {
        // Nothing is written or uploaded before close. Then the local copy is written first, and
        // the same bytes go to the server.
        Files.createDirectories(localPath.parent)
        Files.write(localPath, toByteArray())
        fs.upload(this@JupyterRemoteVirtualFile, toByteArray())
      }
    }

  /**
   * Equality goes by path, so two objects for one path are equal even when only one is valid.
   */
  override fun equals(other: Any?): Boolean = other is JupyterRemoteVirtualFile && other.remotePath == remotePath

  override fun hashCode(): Int = remotePath.hashCode()
}
