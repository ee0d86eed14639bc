// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.fileTypes

import com.intellij.lexer.Lexer
import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.psi.tree.IElementType

/** Plain text: one token over the text, with no colours. */
class PlainSyntaxHighlighter : SyntaxHighlighterBase() {
  override fun getHighlightingLexer(): Lexer = object : Lexer() {
    private var buffer: CharSequence = ""
    private var start = 0
    private var end = 0
    override fun start(buffer: CharSequence, startOffset: Int, endOffset: Int, initialState: Int) {
      this.buffer = buffer; start = startOffset; end = endOffset
    }
    override val tokenType: IElementType? get() = if (start < end) PLAIN_TEXT else null
    override val tokenStart: Int get() = start
    override val tokenEnd: Int get() = end
    override val bufferSequence: CharSequence get() = buffer
    override fun advance() { start = end }
  }

  override fun getTokenHighlights(tokenType: IElementType?): Array<TextAttributesKey> = emptyArray()

  private companion object {
    val PLAIN_TEXT = IElementType("PLAIN_TEXT")
  }
}
