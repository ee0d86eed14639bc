// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.util.text

object StringUtil {
  @JvmStatic
  fun equals(s1: CharSequence?, s2: CharSequence?): Boolean = s1?.toString() == s2?.toString()

  /** The lines of [s], each with its line break (\n, \r\n or \r). */
  @JvmStatic
  fun splitByLinesKeepSeparators(s: String): Array<String> = Regex("[^\r\n]*(\r\n|\r|\n)|[^\r\n]+$").findAll(s).map { it.value }.toList().toTypedArray()

  /** Escapes backslashes and control characters (not quotes) of a text. */
  @JvmStatic
  fun escapeCharCharacters(s: String): String = escapeStringCharacters(s).replace("\\\"", "\"").replace("\\'", "'")

  /** Undoes the escapes of a string literal: \n, \t, \r, \b, \f, \", \', \\ and \uXXXX. */
  @JvmStatic
  fun unescapeStringCharacters(s: String): String = buildString {
    var i = 0
    while (i < s.length) {
      val c = s[i++]
      if (c != '\\' || i == s.length) { append(c); continue }
      when (val e = s[i++]) {
        'n' -> append('\n')
        't' -> append('\t')
        'r' -> append('\r')
        'b' -> append('\b')
        'f' -> append('\u000c')
        'u' -> if (i + 4 <= s.length) { append(s.substring(i, i + 4).toInt(16).toChar()); i += 4 } else append("\\u")
        else -> append(e)
      }
    }
  }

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

  /** Line breaks written as `\n` and `\r`. */
  @JvmStatic
  fun escapeLineBreak(text: String): String = text.replace("\n", "\\n").replace("\r", "\\r")

  /** [text] cut to [maxLength] characters, with [suffixLength] characters of its end kept after the [symbol] (`…`). */
  @JvmStatic
  fun shortenTextWithEllipsis(text: String, maxLength: Int, suffixLength: Int, symbol: String): String {
    if (text.length <= maxLength) return text
    val prefixLength = maxOf(0, maxLength - suffixLength - symbol.length)
    return text.substring(0, prefixLength) + symbol + text.substring(text.length - suffixLength)
  }

  @JvmStatic
  fun shortenTextWithEllipsis(text: String, maxLength: Int, suffixLength: Int, useEllipsisSymbol: Boolean): String =
    shortenTextWithEllipsis(text, maxLength, suffixLength, if (useEllipsisSymbol) "\u2026" else "...")
}
