// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.lang.javascript

import com.intellij.openapi.fileTypes.LanguageFileType

/** TypeScript files. */
object TypeScriptFileType : LanguageFileType(JavaScriptSupportLoader.TYPESCRIPT) {

  @get:JvmName("defaultExtension")
  val defaultExtension = "ts"

  override fun getName() = "TypeScript"
  override fun getDefaultExtension() = defaultExtension
}
