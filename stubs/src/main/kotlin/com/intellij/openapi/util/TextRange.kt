// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.util

/** A range of offsets in a text, from [startOffset] to [endOffset] (exclusive). */
data class TextRange(val startOffset: Int, val endOffset: Int) {
  /**
   * Offsets are taken as given; the real TextRange rejects a start after the end.
   */
  val length: Int get() = endOffset - startOffset
  fun contains(offset: Int): Boolean = offset in startOffset until endOffset
  /** Whether [offset] lies in the range, its end included. */
  fun containsOffset(offset: Int): Boolean = offset in startOffset..endOffset
  fun substring(text: String): String = text.substring(startOffset, endOffset)
  fun shiftLeft(delta: Int): TextRange = TextRange(startOffset - delta, endOffset - delta)
  fun shiftRight(delta: Int): TextRange = TextRange(startOffset + delta, endOffset + delta)
  fun replace(text: String, replacement: String): String = text.substring(0, startOffset) + replacement + text.substring(endOffset)
  fun intersects(other: TextRange): Boolean = maxOf(startOffset, other.startOffset) <= minOf(endOffset, other.endOffset)
}
