// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.fileTypes

/** The host's own type of text files (`.txt`). */
class PlainTextFileType private constructor() : LanguageFileType(PlainTextLanguage.INSTANCE) {
  override fun getName(): String = "PLAIN_TEXT"
  override fun getDefaultExtension(): String = "txt"

  companion object {
    @JvmField
    val INSTANCE: PlainTextFileType = PlainTextFileType()
  }
}
