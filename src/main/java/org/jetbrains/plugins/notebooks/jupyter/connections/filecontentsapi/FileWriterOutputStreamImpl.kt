/*
 * Buffers a file's bytes in memory and uploads them in one PUT on close. It then keeps the
 * server's reply as the model and records its last-modified time in the time-stamp cache. Reading
 * model before close throws.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi

import kotlinx.coroutines.runBlocking
import org.jetbrains.plugins.notebooks.jackson
import org.jetbrains.plugins.notebooks.jupyter.connections.http.HttpSession
import org.jetbrains.plugins.notebooks.jupyter.connections.http.putAsync
import java.io.ByteArrayOutputStream
import java.util.Base64

/** Collects the bytes, and on close saves them as the file [path] of the server (`PUT /api/contents`, base64). */
internal class FileWriterOutputStreamImpl(private val httpSession: HttpSession, private val path: String) : FileWriterOutputStream() {
  private val buffer = ByteArrayOutputStream()
  private var written: FileModel? = null

  override val model: LeafContentsApiModel
    get() = written ?: error("$path is not written yet")

  override fun write(b: Int) = buffer.write(b)

  override fun write(b: ByteArray, off: Int, len: Int) = buffer.write(b, off, len)

  override fun close() {
    // A second close returns early, so the file is uploaded only once.
    if (written != null) return
    val body = jackson.createObjectNode()
      .put("type", "file")
      .put("format", "base64")
      .put("content", Base64.getEncoder().encodeToString(buffer.toByteArray()))
    // trim('/') strips only the outer slashes, so "/a/b.txt/" is sent as "a/b.txt".
    val response = runBlocking { httpSession.putAsync("/api/contents/" + path.trim('/'), body.toString()) }
    written = jackson.readValue(response, FileModel::class.java).also { handleLastModified(httpSession, it, path) }
  }
}
