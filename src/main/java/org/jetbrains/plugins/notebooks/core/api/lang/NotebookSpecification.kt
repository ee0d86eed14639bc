package org.jetbrains.plugins.notebooks.core.api.lang

import com.intellij.lang.Language
import com.intellij.lang.LanguageExtension

private const val ID = "org.jetbrains.plugins.notebooks.notebookSpecification"

/**
 * Registered per language under ID and resolved through the companion LanguageExtension.
 */
interface NotebookSpecification {
  /**
   * @return `true` iff code cells of this specification should be
   * visually separated from each other.
   */
  val showCellSeparators: Boolean

  val supportedLanguages: Set<Language>

  companion object : LanguageExtension<NotebookSpecification>(ID)
}
