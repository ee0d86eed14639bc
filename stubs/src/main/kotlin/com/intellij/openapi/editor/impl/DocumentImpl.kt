// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.impl

import com.intellij.openapi.editor.Document
import com.intellij.openapi.util.UserDataHolderBase

/** A document over a string. */
class DocumentImpl(text: CharSequence) : UserDataHolderBase(), Document {
  private val buffer = StringBuilder(text)

  override val text: String get() = buffer.toString()
  override val lineCount: Int get() = buffer.count { it == '\n' } + 1

  override fun getLineNumber(offset: Int): Int = (0 until minOf(offset, buffer.length)).count { buffer[it] == '\n' }

  override fun getLineStartOffset(line: Int): Int {
    var offset = 0
    repeat(line) { offset = buffer.indexOf("\n", offset) + 1 }
    return offset
  }

  override fun getLineEndOffset(line: Int): Int = buffer.indexOf("\n", getLineStartOffset(line)).let { if (it < 0) buffer.length else it }

  override fun insertString(offset: Int, s: CharSequence) {
    buffer.insert(offset, s)
  }

  override fun deleteString(startOffset: Int, endOffset: Int) {
    buffer.delete(startOffset, endOffset)
  }

  override fun replaceString(startOffset: Int, endOffset: Int, s: CharSequence) {
    buffer.replace(startOffset, endOffset, s.toString())
  }

  override fun setText(text: CharSequence) {
    buffer.setLength(0)
    buffer.append(text)
  }
}
