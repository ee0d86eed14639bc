// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.util.io

import java.nio.file.Path

object NioPathUtil {
  /** The absolute, normalized path with `/` separators. */
  @JvmStatic
  fun toCanonicalPath(path: Path): String = path.toAbsolutePath().normalize().toString().replace('\\', '/')
}
