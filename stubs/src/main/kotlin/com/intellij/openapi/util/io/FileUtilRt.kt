// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.util.io

object FileUtilRt {
  /** The text after the last dot of the name, or empty. */
  @JvmStatic
  fun getExtension(fileName: String): String = fileName.substringAfterLast('.', "")
}
