// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python

import java.io.File
import java.nio.file.Files
import java.nio.file.StandardCopyOption

/**
 * The Python helper scripts that the host ships. Here they are this module's resources under
 * `/python-helpers/`, copied once into a temporary folder so that callers can read them as files.
 */
object PythonHelpersLocator {
  private val root: File by lazy { Files.createTempDirectory("python-helpers").toFile().apply { deleteOnExit() } }

  /** The folder of the helpers, with all of them in it. */
  @JvmStatic
  fun getHelpersRoot(): File = root.also { extracted }

  private val extracted: Unit by lazy {
    val location = File(PythonHelpersLocator::class.java.protectionDomain.codeSource.location.toURI())
    val names = if (location.isDirectory) {
      File(location, "python-helpers").walk().filter { it.isFile }.map { it.relativeTo(File(location, "python-helpers")).invariantSeparatorsPath }.toList()
    }
    else {
      java.util.zip.ZipFile(location).use { zip ->
        zip.entries().asSequence().map { it.name }.filter { it.startsWith("python-helpers/") && !it.endsWith("/") }.map { it.removePrefix("python-helpers/") }.toList()
      }
    }
    names.forEach(::getHelperPath)
  }

  /** The folder of the helpers of the professional edition: the same folder here. */
  @JvmStatic
  fun getHelpersProRoot(): java.nio.file.Path = getHelpersRoot().toPath()

  @JvmStatic
  fun getHelperPath(path: String): String {
    val target = File(root, path)
    if (!target.exists()) {
      val stream = PythonHelpersLocator::class.java.getResourceAsStream("/python-helpers/$path") ?: return target.path
      target.parentFile.mkdirs()
      stream.use { Files.copy(it, target.toPath(), StandardCopyOption.REPLACE_EXISTING) }
    }
    return target.path
  }
}
