// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.lang

import com.intellij.openapi.application.ApplicationManager

/** The extensions of an extension point by language (their `language` attribute), the base languages' too. */
open class LanguageExtension<T : Any>(val name: String) {
  open fun forLanguage(language: Language): T? = allForLanguage(language).firstOrNull()

  fun allForLanguage(language: Language): List<T> {
    val application = ApplicationManager.getApplication()
    val byId = application.plugin.extensions[name].orEmpty().map { it["language"] }
    val all = application.getExtensions<T>(name)
    return generateSequence(language) { it.baseLanguage }.flatMap { l -> all.filterIndexed { i, _ -> byId[i] == l.id } }.toList()
  }
}
