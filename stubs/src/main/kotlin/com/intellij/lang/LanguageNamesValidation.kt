// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.lang

import com.intellij.lang.refactoring.NamesValidator
import com.intellij.openapi.project.Project

/** The names validator of a language: here one for all, a name of letters, digits and `_` that starts with no digit. */
class LanguageNamesValidation {
  fun forLanguage(language: Language): NamesValidator = DEFAULT

  companion object {
    @JvmField
    val INSTANCE: LanguageNamesValidation = LanguageNamesValidation()

    private val DEFAULT = object : NamesValidator {
      override fun isIdentifier(name: String, project: Project?): Boolean =
        name.isNotEmpty() && !name[0].isDigit() && name.all { it == '_' || it.isLetterOrDigit() }
    }

    fun forLanguage(language: Language): NamesValidator = DEFAULT
  }
}
