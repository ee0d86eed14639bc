/*
 * Adapts a FileOutputStream to FileWriterOutputStream, forwarding each write, flush and close to
 * it.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi

import java.io.File
import java.io.FileOutputStream

class JavaIoFileWriterOutputStream(
  internal val file: File,
  api: JavaIoFileContentsApi,
) : FileWriterOutputStream() {

  /**
   * The file is opened, creating or truncating it, on first access, and a close with no prior
   * write counts as access.
   */
  private val stream by lazy { FileOutputStream(file) }

  override val model: LeafContentsApiModel by lazy { api.getLeafFileNode(file, contentNeeded = false) }

  override fun write(b: Int) = stream.write(b)
  override fun write(b: ByteArray, off: Int, len: Int) = stream.write(b, off, len)
  override fun flush() = stream.flush()
  override fun close() = stream.close()
}
