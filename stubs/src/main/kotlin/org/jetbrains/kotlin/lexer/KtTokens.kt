// Stand-in for the host IDE's API: holds only what this project calls.
package org.jetbrains.kotlin.lexer

import com.intellij.psi.tree.IElementType

/** The token types of Kotlin. */
object KtTokens {
  @JvmField val LPAR = IElementType("LPAR")
  @JvmField val RPAR = IElementType("RPAR")
  @JvmField val LBRACKET = IElementType("LBRACKET")
  @JvmField val RBRACKET = IElementType("RBRACKET")
  @JvmField val LBRACE = IElementType("LBRACE")
  @JvmField val RBRACE = IElementType("RBRACE")
  @JvmField val OPEN_QUOTE = IElementType("OPEN_QUOTE")
  @JvmField val CLOSING_QUOTE = IElementType("CLOSING_QUOTE")
  @JvmField val REGULAR_STRING_PART = IElementType("REGULAR_STRING_PART")
  @JvmField val SHORT_TEMPLATE_ENTRY_START = IElementType("SHORT_TEMPLATE_ENTRY_START")
  @JvmField val LONG_TEMPLATE_ENTRY_START = IElementType("LONG_TEMPLATE_ENTRY_START")
  @JvmField val LONG_TEMPLATE_ENTRY_END = IElementType("LONG_TEMPLATE_ENTRY_END")
  @JvmField val CHARACTER_LITERAL = IElementType("CHARACTER_LITERAL")
  @JvmField val IDENTIFIER = IElementType("IDENTIFIER")
  @JvmField val INTEGER_LITERAL = IElementType("INTEGER_LITERAL")
  @JvmField val EOL_COMMENT = IElementType("EOL_COMMENT")
  @JvmField val BLOCK_COMMENT = IElementType("BLOCK_COMMENT")
  /**
   * The real KtTokens has a type for each operator, such as EQEQ or ARROW; here this one type
   * stands for any single operator character.
   */
  @JvmField val OPERATION = IElementType("OPERATION")
}
