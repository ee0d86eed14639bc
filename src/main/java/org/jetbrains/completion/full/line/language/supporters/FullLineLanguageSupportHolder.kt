package org.jetbrains.completion.full.line.language.supporters

import com.intellij.lang.Language

/** A language and its supporter. */
data class FullLineLanguageSupportHolder(val language: Language, val supporter: FullLineLanguageSupporter)
