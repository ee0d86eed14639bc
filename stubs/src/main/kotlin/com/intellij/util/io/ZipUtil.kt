// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util.io

import java.io.IOException
import java.nio.file.Files
import java.nio.file.Path
import java.util.zip.ZipInputStream

/** Unpacks zip archives. */
object ZipUtil {
  @JvmStatic
  fun extract(file: Path, outputDir: Path, filter: ((Path) -> Boolean)?, overwrite: Boolean) {
    ZipInputStream(Files.newInputStream(file)).use { zip ->
      while (true) {
        val entry = zip.nextEntry ?: break
        val target = outputDir.resolve(entry.name).normalize()
        if (!target.startsWith(outputDir.normalize())) throw IOException("Entry outside of the folder: ${entry.name}")
        if (filter != null && !filter(target)) continue
        if (entry.isDirectory) Files.createDirectories(target)
        else if (overwrite || !Files.exists(target)) {
          Files.createDirectories(target.parent)
          Files.copy(zip, target, java.nio.file.StandardCopyOption.REPLACE_EXISTING)
        }
      }
    }
  }
}
