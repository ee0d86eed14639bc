// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.util.text

object StringUtil {
  /** The lines of [s], each with its line break (\n, \r\n or \r). */
  @JvmStatic
  fun splitByLinesKeepSeparators(s: String): Array<String> = Regex("[^\r\n]*(\r\n|\r|\n)|[^\r\n]+$").findAll(s).map { it.value }.toList().toTypedArray()

  /** Escapes a text for a double-quoted string literal: backslash, quotes, control characters. */
  @JvmStatic
  fun escapeStringCharacters(s: String): String = buildString {
    for (c in s) when (c) {
      '\n' -> append("\\n")
      '\t' -> append("\\t")
      '\r' -> append("\\r")
      '\b' -> append("\\b")
      '\u000c' -> append("\\f")
      '"' -> append("\\\"")
      '\'' -> append("\\'")
      '\\' -> append("\\\\")
      else -> if (c < ' ') append("\\u%04x".format(c.code)) else append(c)
    }
  }
}
