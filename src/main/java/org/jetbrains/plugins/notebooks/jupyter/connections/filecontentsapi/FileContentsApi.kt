package org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi

import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * API for accessing and modifying files on a Jupyter server.
 */
interface FileContentsApi {

  /**
   * Returns the node at [path] as an instance of [type].
   */
  fun <T : ContentsApiModel> getFileNode(path: String, content: Boolean, type: Class<T>): T

  /**
   * Usage example:
   *   connection.fileContentsApi.fileWriter("test.ipynb").use { it.write("foo".encodeToByteArray()) }
   */
  @Throws(IOException::class)
  fun fileWriter(path: String): FileWriterOutputStream

  /**
   * Returns the server's model of the saved notebook.
   */
  @Throws(IOException::class)
  fun writeNotebook(path: String, notebookJson: ObjectNode): NotebookModel

  /**
   * Returns the model of the directory that was created at path.
   */
  @Throws(IOException::class)
  fun createDirectory(path: String): DirectoryModel

  /**
   * Failures surface as IOException, not as a return value.
   */
  @Throws(IOException::class)
  fun delete(path: String)

  /**
   * The returned node describes the entry at its new path.
   */
  @Throws(IOException::class)
  fun rename(oldPath: String, newPath: String): ContentsApiModel

  /**
   * @return returns a node describing the created file
   */
  @Throws(IOException::class)
  fun copy(originalPath: String, targetDirectory: String): ContentsApiModel
}
