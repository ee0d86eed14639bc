// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.lang

/** The commenters of languages (`lang.commenter` extensions of plugin.xml, and the Python plug-in's for Python). */
class LanguageCommenters private constructor() : LanguageExtension<Commenter>("com.intellij.lang.commenter") {
  override fun forLanguage(language: Language): Commenter? = super.forLanguage(language)
    ?: if (language.isKindOf(com.jetbrains.python.PythonLanguage.INSTANCE)) com.jetbrains.python.PythonCommenter() else null

  companion object {
    @JvmField
    val INSTANCE = LanguageCommenters()
  }
}
