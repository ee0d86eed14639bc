// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util

object PathUtil {
  /** The last part of a path with / or \ separators. */
  @JvmStatic
  fun getFileName(path: String): String = path.trimEnd('/', '\\').substringAfterLast('/').substringAfterLast('\\')

  /** The part of the file name after its last dot, or null when it has none. */
  @JvmStatic
  fun getFileExtension(path: String): String? = getFileName(path).substringAfterLast('.', "").ifEmpty { null }

  @JvmStatic
  fun toSystemIndependentName(path: String): String = path.replace('\\', '/')
}
