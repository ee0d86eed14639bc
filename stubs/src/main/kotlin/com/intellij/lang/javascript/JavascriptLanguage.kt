// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.lang.javascript

import com.intellij.lang.Language

/** The JavaScript language. */
open class JavascriptLanguage protected constructor(base: Language?, id: String) : Language(base, id) {
  companion object {
    @JvmField
    val INSTANCE = JavascriptLanguage(null, "JavaScript")
  }
}
