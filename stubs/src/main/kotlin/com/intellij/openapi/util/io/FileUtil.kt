// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.util.io

import java.io.File
import java.nio.file.Files

object FileUtil {
  /** Creates the file [prefix] + [suffix] in [dir] (a prefix may name sub-folders, which are made). */
  @JvmStatic
  fun createTempFile(dir: File, prefix: String, suffix: String?): File {
    val file = File(dir, prefix + (suffix ?: ""))
    file.parentFile.mkdirs()
    file.createNewFile()
    return file
  }

  @JvmStatic
  fun createTempDirectory(prefix: String, suffix: String?, deleteOnExit: Boolean): File {
    val dir = Files.createTempDirectory(prefix).toFile()
    val named = if (suffix.isNullOrEmpty()) dir else File(dir.path + suffix).also { dir.renameTo(it) }
    if (deleteOnExit) named.deleteOnExit()
    return named
  }

  @JvmStatic
  fun loadFile(file: File): String = file.readText()
}
