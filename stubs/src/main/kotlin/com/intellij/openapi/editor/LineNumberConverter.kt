// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor

/** Maps the line numbers that the gutter shows (null: none). */
interface LineNumberConverter {
  fun convert(editor: Editor, lineNumber: Int): Int?

  fun getMaxLineNumber(editor: Editor): Int?
}
