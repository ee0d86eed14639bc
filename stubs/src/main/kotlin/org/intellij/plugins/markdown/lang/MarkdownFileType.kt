// Stand-in for the host IDE's API: holds only what this project calls.
package org.intellij.plugins.markdown.lang

import com.intellij.openapi.fileTypes.LanguageFileType

/** Markdown files (`.md`), of the host's Markdown plug-in. */
class MarkdownFileType private constructor() : LanguageFileType(MarkdownLanguage) {
  override fun getName() = "Markdown"
  override fun getDefaultExtension() = "md"

  companion object {
    @JvmField
    val INSTANCE = MarkdownFileType()
  }
}
