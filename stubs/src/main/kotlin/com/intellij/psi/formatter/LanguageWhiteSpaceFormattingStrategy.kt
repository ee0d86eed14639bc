// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi.formatter

import com.intellij.lang.LanguageExtension

/** The whitespace strategies of languages (registered as lang.whiteSpaceFormattingStrategy). */
class LanguageWhiteSpaceFormattingStrategy private constructor() :
  LanguageExtension<WhiteSpaceFormattingStrategy>("com.intellij.lang.whiteSpaceFormattingStrategy") {
  companion object {
    @JvmField
    val INSTANCE = LanguageWhiteSpaceFormattingStrategy()
  }
}
