// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util.io

import java.nio.file.Files
import java.nio.file.Path

/** Deletes a file, or a folder with what it holds. */
/** Deletes the file, or the folder with what it holds. */
fun Path.delete(recursively: Boolean) = delete()

fun Path.delete() {
  if (Files.isDirectory(this)) Files.list(this).use { children -> children.forEach { it.delete() } }
  Files.deleteIfExists(this)
}

fun Path.createDirectories(): Path = Files.createDirectories(this)

fun Path.createParentDirectories(): Path = also { parent?.let { Files.createDirectories(it) } }
