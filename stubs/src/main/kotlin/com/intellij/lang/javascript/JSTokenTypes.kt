// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.lang.javascript

import com.intellij.psi.tree.IElementType

/** The token types of JavaScript. */
object JSTokenTypes {
  @JvmField val STRING_LITERAL = IElementType("STRING_LITERAL")
  @JvmField val BACKQUOTE = IElementType("BACKQUOTE")
  @JvmField val STRING_TEMPLATE_PART = IElementType("STRING_TEMPLATE_PART")
  @JvmField val REGEXP_LITERAL = IElementType("REGEXP_LITERAL")
  @JvmField val IDENTIFIER = IElementType("IDENTIFIER")
  @JvmField val NUMERIC_LITERAL = IElementType("NUMERIC_LITERAL")
  @JvmField val LPAR = IElementType("LPAR")
  @JvmField val RPAR = IElementType("RPAR")
  @JvmField val LBRACKET = IElementType("LBRACKET")
  @JvmField val RBRACKET = IElementType("RBRACKET")
  @JvmField val LBRACE = IElementType("LBRACE")
  @JvmField val RBRACE = IElementType("RBRACE")
  @JvmField val END_OF_LINE_COMMENT = IElementType("END_OF_LINE_COMMENT")
  @JvmField val C_STYLE_COMMENT = IElementType("C_STYLE_COMMENT")
  @JvmField val OPERATION = IElementType("OPERATION")
}
