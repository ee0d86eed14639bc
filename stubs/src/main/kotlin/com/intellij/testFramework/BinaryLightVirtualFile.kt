// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.testFramework

import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.Path

/** A file in memory with the given bytes. */
class BinaryLightVirtualFile(private val fileName: String, private val content: ByteArray) : VirtualFile(Path.of(fileName)) {
  override fun getName(): String = fileName

  override fun contentsToByteArray(): ByteArray = content

  override fun isValid(): Boolean = true

  override fun getLength(): Long = content.size.toLong()
}
