// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.lang

import com.intellij.openapi.application.ApplicationManager

/** An extension registered for a language: the language's id, and the extension, made when first asked for. */
class LanguageExtensionPoint<T>(val language: String, private val implementationClass: String) {
  @Suppress("UNCHECKED_CAST")
  val instance: T by lazy {
    val cls = Class.forName(implementationClass, true, ApplicationManager.getApplication().plugin.classLoader)
    (cls.kotlin.objectInstance ?: cls.getDeclaredConstructor().apply { isAccessible = true }.newInstance()) as T
  }

  /** The registrations of an extension point in plugin.xml, in their order. */
  class Registrations<T>(private val name: String) {
    val extensions: List<LanguageExtensionPoint<T>>
      get() = ApplicationManager.getApplication().plugin.extensions[name].orEmpty().mapNotNull { attributes ->
        (attributes["implementation"] ?: attributes["implementationClass"])?.let { LanguageExtensionPoint(attributes["language"] ?: "", it) }
      }
  }
}
