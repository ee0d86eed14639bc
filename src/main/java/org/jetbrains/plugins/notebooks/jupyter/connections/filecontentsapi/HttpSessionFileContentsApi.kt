/*
 * Implements a Jupyter contents REST API client over an HttpSession: it reads file and directory
 * models with GET, creates directories with PUT, deletes, renames and copies entries, and writes
 * plain files or notebooks. Successful reads and copies record the server's modification time in
 * RemoteTimeStampCache, keyed by the session's full path. Deletes invalidate that entry, and
 * renames move it to the new path. Directory creation and copies publish DirectoryContentChanged
 * for the parent directory on the application message bus. Suspending HTTP calls are wrapped in
 * runBlocking, so every method blocks its calling thread.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi

import com.intellij.openapi.diagnostic.logger
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.fasterxml.jackson.databind.node.TextNode
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Attachment
import com.intellij.openapi.diagnostic.RuntimeExceptionWithAttachments
import java.io.IOException
import java.io.OutputStream
import java.net.HttpURLConnection
import java.nio.file.Paths
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.jetbrains.plugins.notebooks.jackson
import org.jetbrains.plugins.notebooks.jupyter.connections.http.HttpSession
import org.jetbrains.plugins.notebooks.jupyter.connections.http.delete
import org.jetbrains.plugins.notebooks.jupyter.connections.http.executeAndCheckAsync
import org.jetbrains.plugins.notebooks.jupyter.connections.http.getRequestURI
import org.jetbrains.plugins.notebooks.jupyter.connections.http.put
import org.jetbrains.plugins.notebooks.jupyter.remote.JupyterRemotePath
import org.jetbrains.plugins.notebooks.jupyter.remote.vfs.JupyterVFileEvent

class HttpSessionFileContentsApi(internal val httpSession: HttpSession) : FileContentsApi {
  @Throws(IOException::class)
  override fun <T : ContentsApiModel> getFileNode(
    path: String,
    content: Boolean,
    type: Class<T>
  ): T {
    if (LOG.isDebugEnabled) {
      LOG.debug(
        "Authority " + httpSession.baseURI.authority + ", call getFileNode(\"" + path + "\", content=" + content + ").",
      )
    }
    // Slashes are trimmed at both ends, so "/a/b.ipynb/" becomes "/api/contents/a/b.ipynb", and an
    // empty path addresses the server root.
    val endpoint = "/api/contents/" + path.trim('/')
    val qs = StringBuilder()
    qs.append("content=")
    qs.append(if (content) "1" else "0")
    // Non-final model types are resolved through the listing of the parent directory.
    val useType: Class<*> =
      if (type.isFinalModel()) {
        type
      } else if (path.isEmpty()) {
        DirectoryModel::class.java
      } else {
        // The parent directory is fetched with its content, and the entry's runtime class becomes
        // the query type. If no entry has that name, ContentsApiModel is used, so no type
        // parameter is sent. content!! throws if the directory response has no listing.
        val (dirPath, fileName) = path.normalizePath().splitDirectoryAndName()
        val dirModel = getFileNode(dirPath, true, DirectoryModel::class.java)
        dirModel.content!!.firstOrNull { it.name == fileName }?.javaClass ?: ContentsApiModel::class.java
      }
    // Only file and notebook add a type parameter. Any other class fails through error() with an
    // IllegalStateException.
    val typeName: String? =
      when (useType) {
        ContentsApiModel::class.java -> null
        DirectoryModel::class.java -> null
        FileModel::class.java -> "file"
        NotebookModel::class.java -> "notebook"
        else -> error(useType.toString())
      }
    if (typeName != null) {
      qs.append("&type=")
      qs.append(typeName)
    }
    val model =
      runBlocking {
        val url = httpSession.getRequestURI(endpoint, qs.toString())
        // Only HTTP 200 is passed as an accepted status for this GET.
        val body =
          httpSession
            .executeAndCheckAsync(
              HttpSession.Request(HttpSession.Method.GET, url),
              intArrayOf(HttpURLConnection.HTTP_OK),
            )
        try {
          // The body is read as the base model, so the concrete subtype comes from the response.
          // The final type.cast throws ClassCastException if it differs from the requested type.
          jackson.readValue(body, ContentsApiModel::class.java)
        } catch (err: JsonProcessingException) {
          // Parse failures are rethrown with the request line and the raw response body attached.
          throw RuntimeExceptionWithAttachments(
            "GET $url",
            err,
            Attachment("response.json", body),
          )
        }
      }
    // Time stamps are recorded only for leaf models fetched with content. Directories never update
    // the cache.
    val shouldUpdateTimeStampCache =
      when (model) {
        is DirectoryModel -> false
        is LeafContentsApiModel -> content
      }
    if (shouldUpdateTimeStampCache) {
      model.lastModified?.let { lastModifiedTime ->
        val fullPath = httpSession.buildFullPath(path)
        // The cache stores epoch milliseconds.
        RemoteTimeStampCache.getInstance().setOrUpdateTimeStampForPath(fullPath, lastModifiedTime.toInstant().toEpochMilli())
      }
    }
    return type.cast(model)
  }

  /**
   * The path is normalized before it is handed to the writer stream.
   */
  override fun fileWriter(path: String): FileWriterOutputStream = FileWriterOutputStreamImpl(httpSession, path.normalizePath())

  override fun writeNotebook(
    path: String,
    notebookJson: ObjectNode
  ): NotebookModel =
    runBlocking(
      Dispatchers.IO + CoroutineName("Uploading notebook $path"),
      HttpSessionFileContentsApiWriteNotebookClosure(path, this, notebookJson),
    )

  /**
   * Joins every cell `source` that is an array of text lines into a single string and writes the notebook,
   * wrapped into a contents API request body of type `notebook` and format `json`, to [outputStream].
   */
  internal fun jsonMangler(
    notebookJson: ObjectNode,
    outputStream: OutputStream
  ) {
    // If "cells" is missing or is not an array, the loop runs zero times and the notebook is
    // written unchanged.
    for (cell in notebookJson["cells"] as? ArrayNode ?: emptyList()) {
      if (cell is ObjectNode) {
        var source = cell["source"]
        // Only arrays made entirely of text are joined, so ["a\n", "b"] becomes "a\nb". An empty
        // array also passes all() and becomes "". Mixed arrays are kept as they are.
        if (source is ArrayNode && source.all { it is TextNode }) {
          source = TextNode(source.joinToString("") { it.textValue() })
        }
        // This writes into the caller's notebookJson, so the caller's node is changed in place.
        cell.replace("source", source)
      }
    }
    val fcArguments =
      jackson.createObjectNode().apply {
        put("type", "notebook")
        put("format", "json")
        // The caller's node is attached directly as "content", with the joined sources already
        // applied.
        replace("content", notebookJson)
      }
    jackson.writeValue(outputStream, fcArguments)
  }

  @Throws(IOException::class)
  override fun createDirectory(path: String): DirectoryModel {
    val requestNode =
      jackson.createObjectNode().apply {
        put("type", "directory")
      }
    val endpoint = "/api/contents/" + path.trim('/')
    if (LOG.isDebugEnabled) {
      LOG.debug(
        "Authority " + httpSession.baseURI.authority + ", call createDirectory(\"" + path + "\").",
      )
    }
    val body = jackson.writeValueAsString(requestNode)
    val result =
      run {
        // The PUT response is parsed as the created directory. A parse error is rethrown with the
        // body attached, as in getFileNode.
        val contents = httpSession.put(endpoint, body)
        try {
          jackson.readValue(contents, DirectoryModel::class.java)
        } catch (err: JsonProcessingException) {
          throw RuntimeExceptionWithAttachments(
            "PUT $endpoint",
            err,
            Attachment("response.json", contents),
          )
        }
      }
    // Notify open notebook files
    val targetDirectoryPath = httpSession.buildFullPath(path)
    // If the path cannot be parsed or has no parent, no event is published.
    JupyterRemotePath.parse(targetDirectoryPath)?.parent?.let { changedRemotedDirectoryPath ->
      ApplicationManager.getApplication()
        .messageBus
        .syncPublisher(JupyterVFileEvent.TOPIC)
        .invoke(JupyterVFileEvent.DirectoryContentChanged(changedRemotedDirectoryPath))
    }
    return result
  }

  @Throws(IOException::class)
  override fun delete(path: String) {
    if (LOG.isDebugEnabled) {
      LOG.debug(
        "Authority " + httpSession.baseURI.authority + ", call delete(\"" + path + "\").",
      )
    }
    httpSession.delete("/api/contents", path.trim('/'))
    // The cache is invalidated only after the DELETE call returns. If that call throws, the cache
    // entry stays.
    RemoteTimeStampCache.getInstance().invalidateForPath(httpSession.buildFullPath(path))
  }

  @Throws(IOException::class)
  override fun rename(
    oldPath: String,
    newPath: String
  ): ContentsApiModel {
    val renamed = httpSession.renameRemoteFile(oldPath, newPath)
    // Carry the cached time stamp of a renamed file over to its new path
    if (renamed is FileModel) {
      val cache = RemoteTimeStampCache.getInstance()
      cache.getTimeStampForPath(httpSession.buildFullPath(oldPath))?.let {
        cache.setOrUpdateTimeStampForPath(httpSession.buildFullPath(newPath), it)
      }
    }
    return renamed
  }

  @Throws(IOException::class)
  override fun copy(
    originalPath: String,
    targetDirectory: String
  ): ContentsApiModel {
    val copied = httpSession.copyRemoteFile(originalPath, targetDirectory)
    (copied as? LeafContentsApiModel)?.let { file ->
      file.lastModified?.let { lastModifiedTime ->
        val expectedTargetPath = Paths.get(targetDirectory, file.name).toFile().path
        // Notify open notebook files
        val targetFilePath = httpSession.buildFullPath(expectedTargetPath)
        // The event and the cache update both happen only when the copied model is a leaf with a
        // lastModified value.
        JupyterRemotePath.parse(targetFilePath)?.parent?.let { changedRemotedDirectoryPath ->
          ApplicationManager.getApplication()
            .messageBus
            .syncPublisher(JupyterVFileEvent.TOPIC)
            .invoke(JupyterVFileEvent.DirectoryContentChanged(changedRemotedDirectoryPath))
        }
        // record time change for newly created remote file
        RemoteTimeStampCache.getInstance().setOrUpdateTimeStampForPath(
          targetFilePath,
          lastModifiedTime.toInstant().toEpochMilli(),
        )
      }
    }
    return copied
  }
}

/**
 * Debug calls are guarded by isDebugEnabled, so the message strings are built only when debug
 * logging is on.
 */
private val LOG = logger<HttpSessionFileContentsApi>()
