// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi.formatter

import com.intellij.lang.Language

/** The whitespace strategy of a language: its registered one, else the plain one. */
object WhiteSpaceFormattingStrategyFactory {
  @JvmStatic
  fun getStrategy(language: Language): WhiteSpaceFormattingStrategy =
    LanguageWhiteSpaceFormattingStrategy.INSTANCE.forLanguage(language) ?: WhiteSpaceFormattingStrategyAdapter()
}
