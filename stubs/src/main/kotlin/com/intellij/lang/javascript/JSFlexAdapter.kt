// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.lang.javascript

import com.intellij.lexer.Lexer
import com.intellij.psi.TokenType
import com.intellij.psi.tree.IElementType

/**
 * Splits JavaScript code into tokens: brackets, string literals (an unclosed one runs to the line end), template
 * strings (backquotes around their parts), regular expressions (where an operand may start), identifiers,
 * numbers, comments and operators.
 */
class JSFlexAdapter(private val dialect: DialectOptionHolder) : Lexer() {
  private var buffer: CharSequence = ""
  private var end = 0
  private var inTemplate = false
  private var lastSignificant: IElementType? = null
  override var tokenType: IElementType? = null
  override var tokenStart = 0
  override var tokenEnd = 0
  override val bufferSequence: CharSequence get() = buffer

  /**
   * The dialect and initialState are ignored, and state is left at the base class's 0, so a
   * restart inside a template string reads it as code; the IDE's lexer reads TypeScript syntax by
   * dialect and resumes from the state it reports.
   */
  override fun start(buffer: CharSequence, startOffset: Int, endOffset: Int, initialState: Int) {
    this.buffer = buffer
    end = endOffset
    inTemplate = false
    lastSignificant = null
    tokenEnd = startOffset
    advance()
  }

  override fun advance() {
    tokenStart = tokenEnd
    tokenType = if (tokenStart >= end) null else next(tokenStart)
    if (tokenType != TokenType.WHITE_SPACE && tokenType != JSTokenTypes.END_OF_LINE_COMMENT && tokenType != JSTokenTypes.C_STYLE_COMMENT) {
      lastSignificant = tokenType
    }
  }

  private fun at(i: Int): Char = if (i < end) buffer[i] else '\u0000'

  private fun token(type: IElementType, until: Int): IElementType {
    tokenEnd = maxOf(minOf(until, end), tokenStart + 1)
    return type
  }

  private fun skipQuoted(from: Int, quote: Char): Int {
    var i = from
    while (i < end && at(i) != quote && at(i) != '\n') i += if (at(i) == '\\') 2 else 1
    return if (at(i) == quote) i + 1 else i
  }

  private val regexpMayStart: Boolean
    get() = lastSignificant !in setOf(JSTokenTypes.IDENTIFIER, JSTokenTypes.NUMERIC_LITERAL, JSTokenTypes.RPAR, JSTokenTypes.RBRACKET,
                                       JSTokenTypes.RBRACE, JSTokenTypes.STRING_LITERAL, JSTokenTypes.BACKQUOTE)

  private fun next(p: Int): IElementType {
    val c = at(p)
    if (inTemplate) {
      if (c == '`') return token(JSTokenTypes.BACKQUOTE, p + 1).also { inTemplate = false }
      var i = p
      while (i < end && at(i) != '`') i += if (at(i) == '\\') 2 else 1
      // A ${...} substitution stays inside this one STRING_TEMPLATE_PART, where the IDE's lexer
      // gives the expression its own tokens.
      return token(JSTokenTypes.STRING_TEMPLATE_PART, i)
    }
    return when {
      c.isWhitespace() -> token(TokenType.WHITE_SPACE, run { var i = p; while (i < end && at(i).isWhitespace()) i++; i })
      c == '/' && at(p + 1) == '/' -> token(JSTokenTypes.END_OF_LINE_COMMENT, run { var i = p; while (i < end && at(i) != '\n') i++; i })
      c == '/' && at(p + 1) == '*' -> token(JSTokenTypes.C_STYLE_COMMENT, run { var i = p + 2; while (i < end && !(at(i) == '*' && at(i + 1) == '/')) i++; i + 2 })
      c == '/' && regexpMayStart -> token(JSTokenTypes.REGEXP_LITERAL, run {
        var i = p + 1
        var inClass = false
        while (i < end && at(i) != '\n' && (inClass || at(i) != '/')) {
          if (at(i) == '[') inClass = true else if (at(i) == ']') inClass = false
          i += if (at(i) == '\\') 2 else 1
        }
        if (at(i) == '/') {
          i++
          while (i < end && at(i).isLetter()) i++
        }
        i
      })
      c == '"' || c == '\'' -> token(JSTokenTypes.STRING_LITERAL, skipQuoted(p + 1, c))
      c == '`' -> token(JSTokenTypes.BACKQUOTE, p + 1).also { inTemplate = true }
      c.isLetter() || c == '_' || c == '$' -> token(JSTokenTypes.IDENTIFIER, run { var i = p; while (i < end && (at(i).isLetterOrDigit() || at(i) == '_' || at(i) == '$')) i++; i })
      c.isDigit() -> token(JSTokenTypes.NUMERIC_LITERAL, run { var i = p; while (i < end && (at(i).isLetterOrDigit() || at(i) == '.')) i++; i })
      c == '(' -> token(JSTokenTypes.LPAR, p + 1)
      c == ')' -> token(JSTokenTypes.RPAR, p + 1)
      c == '[' -> token(JSTokenTypes.LBRACKET, p + 1)
      c == ']' -> token(JSTokenTypes.RBRACKET, p + 1)
      c == '{' -> token(JSTokenTypes.LBRACE, p + 1)
      c == '}' -> token(JSTokenTypes.RBRACE, p + 1)
      else -> token(JSTokenTypes.OPERATION, p + 1)
    }
  }
}
