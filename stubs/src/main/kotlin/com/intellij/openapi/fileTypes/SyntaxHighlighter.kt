// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.fileTypes

import com.intellij.lexer.Lexer
import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.psi.tree.IElementType

/** Colours a text: its lexer splits it into tokens, and each token type has its colour keys. */
interface SyntaxHighlighter {
  fun getHighlightingLexer(): Lexer
  fun getTokenHighlights(tokenType: IElementType?): Array<TextAttributesKey>
}
