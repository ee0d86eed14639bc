// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.lang

import com.intellij.openapi.application.ApplicationManager

/**
 * The extensions of an extension point that plugin.xml registers for a language (attribute `language`, a
 * language id; class in `implementationClass`), one instance each; a dialect falls back on its base language.
 */
class LanguageExtension<T : Any>(private val epName: String) {
  private val instances = java.util.concurrent.ConcurrentHashMap<String, T>()

  @Suppress("UNCHECKED_CAST")
  fun forLanguage(language: Language): T? {
    val attributes = ApplicationManager.getApplication().plugin.extensions[epName].orEmpty()
    for (l in generateSequence(language) { it.baseLanguage }) {
      val entry = attributes.firstOrNull { it["language"] == l.id } ?: continue
      return instances.computeIfAbsent(l.id) {
        val cls = Class.forName(entry.getValue("implementationClass"), true, javaClass.classLoader)
        (cls.kotlin.objectInstance ?: cls.getDeclaredConstructor().apply { isAccessible = true }.newInstance()) as T
      }
    }
    return null
  }
}
