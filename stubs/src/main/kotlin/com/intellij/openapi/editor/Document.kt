// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor

import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.UserDataHolder

/** The text of a file being edited, with its lines. */
interface Document : UserDataHolder {
  val text: String
  val charsSequence: CharSequence get() = text
  val textLength: Int get() = text.length
  val lineCount: Int
  fun getText(range: TextRange): String = range.substring(text)
  fun getLineNumber(offset: Int): Int
  fun getLineStartOffset(line: Int): Int
  fun getLineEndOffset(line: Int): Int
  fun insertString(offset: Int, s: CharSequence)
  fun deleteString(startOffset: Int, endOffset: Int)
  fun replaceString(startOffset: Int, endOffset: Int, s: CharSequence)
  fun setText(text: CharSequence)
}
