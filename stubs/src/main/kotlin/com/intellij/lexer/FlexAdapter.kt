// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.lexer

import com.intellij.psi.tree.IElementType

/** A [Lexer] over a [FlexLexer]. */
open class FlexAdapter(val flex: FlexLexer) : Lexer() {
  private var type: IElementType? = null
  private var buffer: CharSequence = ""
  private var start = 0
  private var end = 0
  private var flexState = 0

  /**
   * bufferEnd is not kept, so it stays the whole buffer's length, unlike the IDE's FlexAdapter,
   * which gives endOffset.
   */
  override fun start(buffer: CharSequence, startOffset: Int, endOffset: Int, initialState: Int) {
    this.buffer = buffer
    flex.reset(buffer, startOffset, endOffset, initialState)
    locateToken()
  }

  override val tokenType: IElementType? get() = type
  override val tokenStart: Int get() = start
  override val tokenEnd: Int get() = end
  override val bufferSequence: CharSequence get() = buffer
  override val state: Int get() = flexState

  override fun advance() = locateToken()

  private fun locateToken() {
    flexState = flex.yystate()
    type = flex.advance()
    start = flex.tokenStart
    end = flex.tokenEnd
  }
}
