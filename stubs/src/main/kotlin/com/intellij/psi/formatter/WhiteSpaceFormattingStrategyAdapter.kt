// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi.formatter

import com.intellij.lang.Language

/** A strategy that takes spaces, tabs and line breaks as whitespace. */
open class WhiteSpaceFormattingStrategyAdapter : WhiteSpaceFormattingStrategy {
  /** The offset of the first character from [start] on that is no whitespace. */
  override fun check(startElementLanguage: Language?, text: CharSequence, start: Int, end: Int): Int {
    var offset = start
    while (offset < end && text[offset] in " \t\n\r") offset++
    return offset
  }
}
