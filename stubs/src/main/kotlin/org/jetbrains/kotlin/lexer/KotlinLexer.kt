// Stand-in for the host IDE's API: holds only what this project calls.
package org.jetbrains.kotlin.lexer

import com.intellij.lexer.Lexer
import com.intellij.psi.TokenType
import com.intellij.psi.tree.IElementType

/**
 * Splits Kotlin code into tokens: brackets, strings (quotes, parts, `$x` and `${...}` templates, raw strings),
 * characters, identifiers (with backticks), numbers, comments and operators.
 */
class KotlinLexer : Lexer() {
  private sealed class Mode {
    object Str : Mode()
    object Raw : Mode()
    class Template(var depth: Int = 0) : Mode()
  }

  private var buffer: CharSequence = ""
  private var end = 0
  private val modes = ArrayDeque<Mode>()
  override var tokenType: IElementType? = null
  override var tokenStart = 0
  override var tokenEnd = 0
  override val bufferSequence: CharSequence get() = buffer

  override fun start(buffer: CharSequence, startOffset: Int, endOffset: Int, initialState: Int) {
    this.buffer = buffer
    end = endOffset
    modes.clear()
    tokenEnd = startOffset
    advance()
  }

  override fun advance() {
    tokenStart = tokenEnd
    tokenType = if (tokenStart >= end) null else next(tokenStart)
  }

  private fun at(i: Int): Char = if (i < end) buffer[i] else '\u0000'

  private fun startsWith(i: Int, s: String) = (s.indices).all { at(i + it) == s[it] }

  private fun token(type: IElementType, length: Int): IElementType {
    tokenEnd = tokenStart + length
    return type
  }

  private fun next(p: Int): IElementType = when (val mode = modes.lastOrNull()) {
    Mode.Str, Mode.Raw -> string(p, mode == Mode.Raw)
    else -> code(p)
  }

  private fun string(p: Int, raw: Boolean): IElementType {
    val c = at(p)
    return when {
      raw && startsWith(p, "\"\"\"") -> token(KtTokens.CLOSING_QUOTE, 3).also { modes.removeLast() }
      !raw && c == '"' -> token(KtTokens.CLOSING_QUOTE, 1).also { modes.removeLast() }
      !raw && c == '\n' -> {
        modes.removeLast()
        code(p)
      }
      c == '$' && at(p + 1) == '{' -> token(KtTokens.LONG_TEMPLATE_ENTRY_START, 2).also { modes.addLast(Mode.Template()) }
      c == '$' && (at(p + 1).isLetter() || at(p + 1) == '_') -> token(KtTokens.SHORT_TEMPLATE_ENTRY_START, 1)
      else -> {
        var i = p
        while (i < end && at(i) != '$' && !(raw && startsWith(i, "\"\"\"")) && !(!raw && (at(i) == '"' || at(i) == '\n'))) {
          i += if (!raw && at(i) == '\\') 2 else 1
        }
        token(KtTokens.REGULAR_STRING_PART, maxOf(minOf(i, end) - p, 1))
      }
    }
  }

  private fun code(p: Int): IElementType {
    val c = at(p)
    val template = modes.lastOrNull() as? Mode.Template
    return when {
      c.isWhitespace() -> token(TokenType.WHITE_SPACE, run { var i = p; while (i < end && at(i).isWhitespace()) i++; i - p })
      startsWith(p, "//") -> token(KtTokens.EOL_COMMENT, run { var i = p; while (i < end && at(i) != '\n') i++; i - p })
      startsWith(p, "/*") -> token(KtTokens.BLOCK_COMMENT, run { var i = p + 2; while (i < end && !startsWith(i, "*/")) i++; minOf(i + 2, end) - p })
      startsWith(p, "\"\"\"") -> token(KtTokens.OPEN_QUOTE, 3).also { modes.addLast(Mode.Raw) }
      c == '"' -> token(KtTokens.OPEN_QUOTE, 1).also { modes.addLast(Mode.Str) }
      c == '\'' -> token(KtTokens.CHARACTER_LITERAL, run {
        var i = p + 1
        while (i < end && at(i) != '\'' && at(i) != '\n') i += if (at(i) == '\\') 2 else 1
        minOf(if (at(i) == '\'') i + 1 else i, end) - p
      })
      c == '`' -> {
        val close = (p + 1 until end).firstOrNull { at(it) == '`' || at(it) == '\n' }
        if (close != null && at(close) == '`') token(KtTokens.IDENTIFIER, close + 1 - p) else token(TokenType.BAD_CHARACTER, 1)
      }
      // Keywords come out as IDENTIFIER here, while the Kotlin lexer gives them their own keyword
      // tokens.
      c.isLetter() || c == '_' -> token(KtTokens.IDENTIFIER, run { var i = p; while (i < end && (at(i).isLetterOrDigit() || at(i) == '_')) i++; i - p })
      // Numbers with a fraction are INTEGER_LITERAL here, while the Kotlin lexer gives them
      // FLOAT_LITERAL.
      c.isDigit() -> token(KtTokens.INTEGER_LITERAL, run { var i = p; while (i < end && (at(i).isLetterOrDigit() || at(i) == '.' && at(i + 1).isDigit())) i++; i - p })
      c == '(' -> token(KtTokens.LPAR, 1)
      c == ')' -> token(KtTokens.RPAR, 1)
      c == '[' -> token(KtTokens.LBRACKET, 1)
      c == ']' -> token(KtTokens.RBRACKET, 1)
      c == '{' -> token(KtTokens.LBRACE, 1).also { template?.let { it.depth++ } }
      c == '}' && template != null && template.depth == 0 -> token(KtTokens.LONG_TEMPLATE_ENTRY_END, 1).also { modes.removeLast() }
      c == '}' -> token(KtTokens.RBRACE, 1).also { template?.let { it.depth-- } }
      else -> token(KtTokens.OPERATION, 1)
    }
  }
}
