// Stand-in for the host IDE's API: holds only what this project calls.
package org.jetbrains.kotlin.idea

import com.intellij.lang.Language

/** The Kotlin language. */
class KotlinLanguage private constructor() : Language("kotlin") {
  override fun getDisplayName() = "Kotlin"

  companion object {
    val INSTANCE = KotlinLanguage()
  }
}
