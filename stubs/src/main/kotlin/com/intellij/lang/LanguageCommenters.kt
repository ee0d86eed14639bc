// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.lang

/** The commenters of languages (`lang.commenter` extensions of plugin.xml). */
class LanguageCommenters private constructor() : LanguageExtension<Commenter>("com.intellij.lang.commenter") {
  companion object {
    @JvmField
    val INSTANCE = LanguageCommenters()
  }
}
