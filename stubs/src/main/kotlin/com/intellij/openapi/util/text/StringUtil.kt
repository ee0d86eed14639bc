// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.util.text

object StringUtil {
  /** The lines of [s], each with its line break (\n, \r\n or \r). */
  @JvmStatic
  fun splitByLinesKeepSeparators(s: String): Array<String> = Regex("[^\r\n]*(\r\n|\r|\n)|[^\r\n]+$").findAll(s).map { it.value }.toList().toTypedArray()
}
