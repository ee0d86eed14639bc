// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.fileTypes

import com.intellij.lang.Language
import com.intellij.lang.LanguageExtension
import com.intellij.lexer.Lexer
import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.tree.IElementType

/** The `lang.syntaxHighlighterFactory` extensions by language: a dialect gets its base language's; plain text, without one. */
class SyntaxHighlighterLanguageFactory : LanguageExtension<SyntaxHighlighterFactory>("com.intellij.lang.syntaxHighlighterFactory") {
  override fun forLanguage(language: Language): SyntaxHighlighterFactory =
    generateSequence(language) { it.baseLanguage }.firstNotNullOfOrNull { super.forLanguage(it) } ?: PLAIN

  private object PLAIN : SyntaxHighlighterFactory() {
    override fun getSyntaxHighlighter(project: Project?, virtualFile: VirtualFile?): SyntaxHighlighter = object : SyntaxHighlighter {
      override fun getHighlightingLexer(): Lexer = object : Lexer() {
        private var buffer: CharSequence = ""
        private var start = 0
        private var end = 0
        private var done = false
        override fun start(buffer: CharSequence, startOffset: Int, endOffset: Int, initialState: Int) {
          this.buffer = buffer
          start = startOffset
          end = endOffset
          done = startOffset >= endOffset
        }
        override val tokenType: IElementType? get() = if (done) null else com.intellij.psi.TokenType.WHITE_SPACE
        override val tokenStart: Int get() = start
        override val tokenEnd: Int get() = end
        override val bufferSequence: CharSequence get() = buffer
        override fun advance() {
          done = true
        }
      }

      // Gives no colour keys for any token, whereas the IDE's plain-text highlighter gives
      // HighlighterColors.TEXT.
      override fun getTokenHighlights(tokenType: IElementType?): Array<TextAttributesKey> = emptyArray()
    }
  }
}
