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

  /** The folder of the helpers. */
  @JvmStatic
  fun getHelpersRoot(): File = root

  /** The folder of the helpers of the professional edition: the same folder here. */
  @JvmStatic
  fun getHelpersProRoot(): java.nio.file.Path = root.toPath()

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
