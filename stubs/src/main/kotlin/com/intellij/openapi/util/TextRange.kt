// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.util

/** A range of offsets in a text, from [startOffset] to [endOffset] (exclusive). */
data class TextRange(val startOffset: Int, val endOffset: Int) {
  val length: Int get() = endOffset - startOffset
  fun contains(offset: Int): Boolean = offset in startOffset until endOffset
  fun substring(text: String): String = text.substring(startOffset, endOffset)
  fun shiftLeft(delta: Int): TextRange = TextRange(startOffset - delta, endOffset - delta)
}
