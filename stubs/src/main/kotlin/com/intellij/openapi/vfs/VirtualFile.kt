// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.vfs

import java.nio.file.Files
import java.nio.file.Path

/** A file or folder on the local disk. */
class VirtualFile(val toNioPath: Path) {
  val name: String get() = toNioPath.fileName?.toString() ?: toNioPath.toString()
  val path: String get() = toNioPath.toString()
  val isValid: Boolean get() = Files.exists(toNioPath)
  val isDirectory: Boolean get() = Files.isDirectory(toNioPath)
  val parent: VirtualFile? get() = toNioPath.parent?.let(::VirtualFile)
  val children: Array<VirtualFile>
    get() = if (!isDirectory) emptyArray() else Files.list(toNioPath).use { s -> s.sorted().map(::VirtualFile).toList().toTypedArray() }

  fun exists(): Boolean = isValid
  fun findChild(name: String): VirtualFile? = toNioPath.resolve(name).takeIf { Files.exists(it) }?.let(::VirtualFile)
  fun findFileByRelativePath(relativePath: String): VirtualFile? = toNioPath.resolve(relativePath).takeIf { Files.exists(it) }?.let(::VirtualFile)
  fun contentsToByteArray(): ByteArray = Files.readAllBytes(toNioPath)

  override fun equals(other: Any?): Boolean = other is VirtualFile && other.toNioPath == toNioPath
  override fun hashCode(): Int = toNioPath.hashCode()
  override fun toString(): String = "file://$path"
}
