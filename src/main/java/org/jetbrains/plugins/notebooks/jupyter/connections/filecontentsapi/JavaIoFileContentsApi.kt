/*
 * Serves contents-API models from the local filesystem beneath a root directory. Each path is
 * resolved against the root, then dispatched by the requested model class or, in the default case,
 * by whether it is a directory or a file. Files ending in .ipynb are read as JSON notebooks.
 * Directory listings build child models without content, so a listing goes one level deep. Writes,
 * deletes, renames and copies act directly on java.io.File and return newly built models.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi

import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.File
import java.io.IOException
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import org.jetbrains.plugins.notebooks.jackson

class JavaIoFileContentsApi(private val root: File) : FileContentsApi {

  /**
   * Kotlin's resolve returns an absolute path as given instead of placing it under root.
   */
  private fun getFile(path: String): File = root.resolve(path)

  private fun getDirectoryNode(file: File, contentNeeded: Boolean): DirectoryModel {
    if (!file.isDirectory) throw RuntimeException("Requesting path $file as a directory, but it's not a directory")

    val content =
      if (contentNeeded) {
        // listFiles returns null on an I/O error, which leaves content null, the same as when no
        // content was requested.
        file.listFiles()?.map { getDefaultFileNode(it, contentNeeded = false) }
      }
      else {
        null
      }

    return DirectoryModel(
      name = file.name,
      content = content,
      lastModified = file.getZonedLastModified(),
    )
  }

  private fun getRegularFileNode(file: File, contentNeeded: Boolean): FileModel {
    if (!file.isFile) throw RuntimeException("Requesting path $file as a file, but it's not a file")

    val content = if (contentNeeded) file.readBytes() else null
    return FileModel(
      name = file.name,
      content = content,
      lastModified = file.getZonedLastModified(),
    )
  }

  private fun getNotebookNode(file: File, contentNeeded: Boolean): NotebookModel {
    if (!file.isFile) throw RuntimeException("Requesting path $file as a notebook, but it's not a file")

    // The cast throws ClassCastException if the top-level JSON value is not an object.
    val content = if (contentNeeded) jackson.readTree(file) as ObjectNode else null
    return NotebookModel(
      name = file.name,
      content = content,
      lastModified = file.getZonedLastModified(),
    )
  }

  fun getLeafFileNode(file: File, contentNeeded: Boolean): LeafContentsApiModel {
    if (!file.isFile) throw RuntimeException("Requesting path $file as a leaf node, but it's not a file")
    // The comparison is case-sensitive, so "a.IPYNB" is treated as a regular file.
    return if (file.extension == "ipynb") {
      getNotebookNode(file, contentNeeded)
    }
    else {
      getRegularFileNode(file, contentNeeded)
    }
  }

  private fun getDefaultFileNode(file: File, contentNeeded: Boolean): ContentsApiModel =
    when {
      file.isDirectory -> getDirectoryNode(file, contentNeeded = contentNeeded)
      file.isFile -> getLeafFileNode(file, contentNeeded = contentNeeded)
      else -> throw RuntimeException("Requesting $file, but it possibly doesn't exist")
    }


  /**
   * lastModified is 0 for a missing file, which gives the epoch in the system zone.
   */
  private fun File.getZonedLastModified(): ZonedDateTime =
    ZonedDateTime.ofInstant(
      Instant.ofEpochMilli(lastModified()),
      ZoneId.systemDefault()
    )

  override fun <T : ContentsApiModel> getFileNode(path: String, content: Boolean, type: Class<T>): T {
    val file = getFile(path)

    val model =
      when (type) {
        DirectoryModel::class.java -> getDirectoryNode(file, contentNeeded = content)
        FileModel::class.java -> getRegularFileNode(file, contentNeeded = content)
        NotebookModel::class.java -> getNotebookNode(file, contentNeeded = content)
        else -> getDefaultFileNode(file, contentNeeded = content)
      }

    // Throws ClassCastException if the model built by the default branch is not an instance of
    // type.
    return type.cast(model)
  }

  override fun fileWriter(path: String): FileWriterOutputStream = JavaIoFileWriterOutputStream(getFile(path), this)

  override fun writeNotebook(path: String, notebookJson: ObjectNode): NotebookModel {
    val file = getFile(path)
    jackson.writeValue(file, notebookJson)
    return NotebookModel(
      name = file.name,
      content = notebookJson,
      lastModified = file.getZonedLastModified(),
    )
  }

  override fun createDirectory(path: String): DirectoryModel {
    val file = getFile(path)
    // The result of mkdirs is ignored; getDirectoryNode throws if the path is still not a
    // directory.
    file.mkdirs()
    return getDirectoryNode(file, true)
  }

  override fun delete(path: String) {
    val file = getFile(path)
    // deleteRecursively returns false when any entry fails, and earlier deletions may already have
    // happened.
    if (!file.deleteRecursively()) throw IOException(
      "Unable to delete directory $file." +
      " Contents root: $root, path: $path."
    )
  }

  override fun rename(oldPath: String, newPath: String): ContentsApiModel {
    val oldFile = getFile(oldPath)
    val newFile = getFile(newPath)

    // Currently there's no option to handle the case when rename is not possible.
    oldFile.renameTo(newFile)
    // The model is built from newFile, so if renameTo failed and nothing exists at newPath, this
    // throws.
    return getDefaultFileNode(newFile, contentNeeded = false)
  }

  override fun copy(originalPath: String, targetDirectory: String): ContentsApiModel {
    val originalFile = getFile(originalPath)
    // For an existing directory, the copy goes inside it under the original name; otherwise the
    // path itself is the target. copyTo throws if the target already exists.
    val targetFile = getFile(targetDirectory).let { if (it.isDirectory) it.resolve(originalFile.name) else it }
    originalFile.copyTo(targetFile)
    return getDefaultFileNode(originalFile, contentNeeded = false)
  }

  override fun toString(): String = "<IO-based file contents API for root '$root'>"
}
