// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.lang.javascript

import com.intellij.lang.Language

/** The dialects of JavaScript. */
object JavaScriptSupportLoader {
  @JvmField
  val TYPESCRIPT: Language = object : Language(JavascriptLanguage.INSTANCE, "TypeScript") {}
}
