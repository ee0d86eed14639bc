// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.lang.javascript

import com.intellij.openapi.fileTypes.LanguageFileType

/** JavaScript files. */
object JavaScriptFileType : LanguageFileType(JavascriptLanguage.INSTANCE) {

  override fun getName() = "JavaScript"
  override fun getDefaultExtension() = "js"
}
