// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util

import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption

/** Binary files that ship with the IDE, beside the classes that use them (in their resources here). */
object BinFiles {
  /** Where files under development lie: a temporary folder. */
  @JvmStatic
  fun getDevFilesDir(): Path = Path.of(System.getProperty("java.io.tmpdir"), "bin-files")

  /** The file [name] of [owner]'s resources, copied to the dev files folder; fails when there is none. */
  @JvmStatic
  fun getBinFile(name: FileName, owner: Class<*>): Path {
    val stream = owner.getResourceAsStream("/" + name.name) ?: throw java.io.FileNotFoundException(name.name)
    val target = getDevFilesDir().resolve(name.name)
    Files.createDirectories(target.parent)
    stream.use { Files.copy(it, target, StandardCopyOption.REPLACE_EXISTING) }
    return target
  }
}
