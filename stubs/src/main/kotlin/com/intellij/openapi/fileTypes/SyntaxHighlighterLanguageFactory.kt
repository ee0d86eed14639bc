// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.fileTypes

import com.intellij.lang.Language
import com.intellij.lang.LanguageExtension

/** The `lang.syntaxHighlighterFactory` extensions by language. */
class SyntaxHighlighterLanguageFactory : LanguageExtension<SyntaxHighlighterFactory>("com.intellij.lang.syntaxHighlighterFactory") {
  override fun forLanguage(language: Language): SyntaxHighlighterFactory =
    super.forLanguage(language) ?: error("No syntax highlighter factory for ${language.id}")
}
