// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util.io

import java.nio.file.Path

/** Unpacks archives. */
abstract class Decompressor {
  abstract fun extract(outputDir: Path)

  /** A tar archive, unpacked by the system's `tar`. */
  class Tar(private val source: Path) : Decompressor() {
    override fun extract(outputDir: Path) {
      val process = ProcessBuilder("tar", "-xf", source.toString(), "-C", outputDir.toString()).inheritIO().start()
      check(process.waitFor() == 0) { "tar failed on $source" }
    }
  }
}
