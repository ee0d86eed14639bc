// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.util.io

object FileUtilRt {
  /** The part of a file name after its last dot, or "" when it has none. */
  @JvmStatic
  fun getExtension(fileName: String): String = fileName.substringAfterLast('.', "")
}
