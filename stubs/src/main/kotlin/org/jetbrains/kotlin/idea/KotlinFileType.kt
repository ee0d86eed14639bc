// Stand-in for the host IDE's API: holds only what this project calls.
package org.jetbrains.kotlin.idea

import com.intellij.openapi.fileTypes.LanguageFileType

/** Kotlin files. */
class KotlinFileType private constructor() : LanguageFileType(KotlinLanguage.INSTANCE) {
  override fun getName() = "Kotlin"
  override fun getDefaultExtension() = "kt"

  companion object {
    @JvmField
    val INSTANCE = KotlinFileType()
  }
}
