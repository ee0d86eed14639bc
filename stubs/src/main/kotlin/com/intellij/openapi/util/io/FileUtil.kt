// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.util.io

import java.io.File
import java.nio.file.Files

object FileUtil {
  /** Makes the folder and its parents; false when it is not there afterwards. */
  @JvmStatic
  fun createDirectory(dir: File): Boolean = dir.mkdirs() || dir.isDirectory

  @JvmStatic
  fun writeToFile(file: File, content: ByteArray) {
    file.parentFile?.mkdirs()
    file.writeBytes(content)
  }

  /** Deletes the file or folder with all it holds. */
  @JvmStatic
  fun delete(path: java.nio.file.Path) {
    path.toFile().deleteRecursively()
  }

  @JvmStatic
  fun toSystemIndependentName(path: String): String = path.replace('\\', '/')

  /** The path with forward slashes and no repeated ones. */
  @JvmStatic
  fun normalize(path: String): String = toSystemIndependentName(path).replace(Regex("/{2,}"), "/")

  /** Whether [path] is absolute on this system. */
  @JvmStatic
  fun isAbsolute(path: String): Boolean = File(path).isAbsolute

  /** Whether [ancestor] holds [file] (or is it, unless [strict]). */
  @JvmStatic
  fun isAncestor(ancestor: File, file: File, strict: Boolean): Boolean {
    val a = ancestor.toPath().toAbsolutePath().normalize()
    val f = file.toPath().toAbsolutePath().normalize()
    return f.startsWith(a) && !(strict && f == a)
  }

  /** The path of [file] from [base], with `/`; null when there is none. */
  @JvmStatic
  fun getRelativePath(base: File, file: File): String? =
    runCatching { base.toPath().toAbsolutePath().normalize().relativize(file.toPath().toAbsolutePath().normalize()).toString().replace(File.separatorChar, '/') }.getOrNull()

  /** Creates the file [prefix] + [suffix] in [dir] (a prefix may name sub-folders, which are made). */
  @JvmStatic
  fun createTempFile(dir: File, prefix: String, suffix: String?): File {
    // The name is exactly prefix plus suffix and an existing file is kept, while the real FileUtil
    // adds a random part for a new name.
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

  /** Adds the files under [root] whose names match [pattern] to [files]. */
  @JvmStatic
  fun collectMatchedFiles(root: java.io.File, pattern: java.util.regex.Pattern, files: MutableList<java.io.File>) {
    root.walkTopDown().filter { it.isFile && pattern.matcher(it.name).matches() }.forEach { files += it }
  }

  @JvmStatic
  fun toSystemDependentName(path: String): String = path.replace('/', File.separatorChar)

  /** The first of `prefix`, `prefix1`, `prefix2`, ... (with the extension) that does not exist in [parent]. */
  @JvmStatic
  fun findSequentNonexistentFile(parent: File, prefix: String, extension: String): File {
    val suffix = if (extension.isEmpty()) "" else ".$extension"
    return generateSequence(0) { it + 1 }.map { File(parent, if (it == 0) "$prefix$suffix" else "$prefix$it$suffix") }.first { !it.exists() }
  }
}
