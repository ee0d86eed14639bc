// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.fileTypes

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/** Makes the syntax highlighter of a language (extension `lang.syntaxHighlighterFactory`). */
abstract class SyntaxHighlighterFactory {
  abstract fun getSyntaxHighlighter(project: Project?, virtualFile: VirtualFile?): SyntaxHighlighter

  companion object {
    @JvmField
    val LANGUAGE_FACTORY: SyntaxHighlighterLanguageFactory = SyntaxHighlighterLanguageFactory()
  }
}
