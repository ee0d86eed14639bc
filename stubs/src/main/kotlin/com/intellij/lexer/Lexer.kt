// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.lexer

import com.intellij.psi.tree.IElementType

/** Splits a range of a text into tokens; the current token is read, then [advance] moves on (null type at the end). */
abstract class Lexer {
  abstract fun start(buffer: CharSequence, startOffset: Int, endOffset: Int, initialState: Int)

  fun start(buffer: CharSequence, startOffset: Int, endOffset: Int) = start(buffer, startOffset, endOffset, 0)

  abstract val tokenType: IElementType?
  abstract val tokenStart: Int
  abstract val tokenEnd: Int
  abstract val bufferSequence: CharSequence

  /** Where the range being split ends. */
  open val bufferEnd: Int get() = bufferSequence.length

  val tokenText: String get() = bufferSequence.subSequence(tokenStart, tokenEnd).toString()

  abstract fun advance()

  /** The state to start again from at the current token. */
  open val state: Int get() = 0
}
