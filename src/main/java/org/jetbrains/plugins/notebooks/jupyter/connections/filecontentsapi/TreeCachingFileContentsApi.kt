/*
 * Wraps another contents API and serves folder listings that carry content from a map keyed by
 * normalized path. Every write, delete, rename or copy runs on the delegate first and then drops
 * the cached listings of the folders it affects, so the next read asks the delegate again.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi

import com.fasterxml.jackson.databind.node.ObjectNode
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps the folder listings that [delegate] gave, so browsing a tree asks the server once a folder; every change
 * through this API forgets the folders that it touches.
 */
class TreeCachingFileContentsApi(private val delegate: FileContentsApi) : CachingFileContentsApi {
  private val folders = ConcurrentHashMap<String, DirectoryModel>()

  override fun <T : ContentsApiModel> getFileNode(path: String, content: Boolean, type: Class<T>): T {
    val key = path.normalizePath()
    // A listing is cached only when content is requested, and it is served only when the requested
    // type accepts a DirectoryModel, for example ContentsApiModel. A FileModel request goes
    // straight to the delegate.
    if (content && type.isAssignableFrom(DirectoryModel::class.java)) folders[key]?.let { return type.cast(it) }
    val model = delegate.getFileNode(path, content, type)
    if (content && model is DirectoryModel) folders[key] = model
    return model
  }

  override fun fileWriter(path: String): FileWriterOutputStream = delegate.fileWriter(path).also { invalidateParent(path) }

  override fun writeNotebook(path: String, notebookJson: ObjectNode): NotebookModel =
    delegate.writeNotebook(path, notebookJson).also { invalidateParent(path) }

  override fun createDirectory(path: String): DirectoryModel = delegate.createDirectory(path).also { invalidateParent(path) }

  override fun delete(path: String) {
    delegate.delete(path)
    // Drops the path's own listing and everything under it, and invalidateParent then drops the
    // folder that listed the path.
    invalidateForPath(path, recursive = true)
    invalidateParent(path)
  }

  override fun rename(oldPath: String, newPath: String): ContentsApiModel = delegate.rename(oldPath, newPath).also {
    invalidateForPath(oldPath, recursive = true)
    invalidateParent(oldPath)
    invalidateParent(newPath)
  }

  override fun copy(originalPath: String, targetDirectory: String): ContentsApiModel =
    delegate.copy(originalPath, targetDirectory).also { invalidateForPath(targetDirectory, recursive = false) }

  override fun invalidateAll() = folders.clear()

  override fun invalidateForPath(path: String, recursive: Boolean) {
    val key = path.normalizePath()
    folders.remove(key)
    // An empty key is the root, so a recursive call for "" or "/" clears every folder. Otherwise
    // "a" drops "a/b" but not "ab".
    if (recursive) folders.keys.removeIf { key.isEmpty() || it.startsWith("$key/") }
  }

  private fun invalidateParent(path: String) = invalidateForPath(path.normalizePath().splitDirectoryAndName().first, recursive = false)

  override fun toString(): String = "TreeCaching($delegate)"
}
