package org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi

import com.fasterxml.jackson.databind.node.ObjectNode
import kotlinx.coroutines.runBlocking
import org.jetbrains.plugins.notebooks.jackson
import org.jetbrains.plugins.notebooks.jupyter.connections.http.HttpSession
import org.jetbrains.plugins.notebooks.jupyter.connections.http.patchAsync
import org.jetbrains.plugins.notebooks.jupyter.connections.http.postAsync
import java.io.ByteArrayOutputStream

/** The node of [path] whatever its kind. */
fun FileContentsApi.getFileNode(path: String, content: Boolean): ContentsApiModel =
  getFileNode(path, content, ContentsApiModel::class.java)

/**
 * The extension above compiles to the same JVM signature, getFileNode(FileContentsApi, String,
 * boolean), so this one needs its own JVM name.
 */
@JvmName("getFileNodeOf")
fun getFileNode(api: FileContentsApi, path: String, content: Boolean): ContentsApiModel = api.getFileNode(path, content)

/** Writes a notebook: the bytes written are its JSON, saved on close. */
fun FileContentsApi.notebookWriter(path: String): FileWriterOutputStream = object : FileWriterOutputStream() {
  // Holds every byte until close, which parses them as one JSON document.
  private val buffer = ByteArrayOutputStream()
  private var written: NotebookModel? = null
  override val model: LeafContentsApiModel get() = written ?: error("$path is not written yet")
  override fun write(b: Int) = buffer.write(b)
  override fun write(b: ByteArray, off: Int, len: Int) = buffer.write(b, off, len)
  override fun close() {
    // Only the first close writes; a later close keeps that model. Bytes that are not a JSON
    // object fail the cast and nothing is written.
    if (written == null) written = writeNotebook(path, jackson.readTree(buffer.toByteArray()) as ObjectNode)
  }
}

/** A path of the contents API without its outer slashes and with one slash between its parts. */
internal fun String.normalizePath(): String = split('/').filter { it.isNotEmpty() }.joinToString("/")

/** The folder and the name of a normalized path; the folder of a top-level name is "". */
internal fun String.splitDirectoryAndName(): Pair<String, String> =
  substringBeforeLast('/', "") to substringAfterLast('/')

/** The path of a file on this server, prefixed by the server's authority: the key of the time-stamp cache. */
internal fun HttpSession.buildFullPath(path: String): String = baseURI.authority + "/" + path.normalizePath()

/**
 * runBlocking holds the calling thread until the server answers.
 */
internal fun HttpSession.renameRemoteFile(oldPath: String, newPath: String): ContentsApiModel = runBlocking {
  // Both paths are normalized, e.g. "//work//a.ipynb/" becomes "work/a.ipynb".
  val body = jackson.createObjectNode().put("path", newPath.normalizePath()).toString()
  jackson.readValue(patchAsync("/api/contents/" + oldPath.normalizePath(), body), ContentsApiModel::class.java)
}

/** Copies the file into [targetDirectory]; the server names the copy. */
internal fun HttpSession.copyRemoteFile(originalPath: String, targetDirectory: String): ContentsApiModel = runBlocking {
  // POST to the folder with `copy_from`; the server picks the new name, so the result is the only
  // way to learn it.
  val body = jackson.createObjectNode().put("copy_from", originalPath.normalizePath()).toString()
  jackson.treeToValue(postAsync("/api/contents/" + targetDirectory.normalizePath(), body)!!, ContentsApiModel::class.java)
}

/** Remembers the time that the server gave to a file just written. */
internal fun handleLastModified(httpSession: HttpSession, model: LeafContentsApiModel, path: String) {
  // When the server gives no last_modified, the cache is left as it was.
  model.lastModified?.let {
    // The key is the authority plus the normalized path, e.g. "localhost:8888/work/a.ipynb" for
    // "/work/a.ipynb/".
    RemoteTimeStampCache.getInstance().setOrUpdateTimeStampForPath(httpSession.buildFullPath(path), it.toInstant().toEpochMilli())
  }
}
