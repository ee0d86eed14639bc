// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util

object PathUtil {
  /** The last part of a path with / or \ separators. */
  @JvmStatic
  fun getFileName(path: String): String = path.trimEnd('/', '\\').substringAfterLast('/').substringAfterLast('\\')
}
