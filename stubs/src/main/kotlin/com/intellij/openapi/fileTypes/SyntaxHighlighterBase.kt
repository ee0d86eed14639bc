// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.fileTypes

import com.intellij.openapi.editor.colors.TextAttributesKey

abstract class SyntaxHighlighterBase : SyntaxHighlighter {
  companion object {
    /** The key alone, or none for null. */
    @JvmStatic
    fun pack(key: TextAttributesKey?): Array<TextAttributesKey> = if (key == null) emptyArray() else arrayOf(key)
  }
}
