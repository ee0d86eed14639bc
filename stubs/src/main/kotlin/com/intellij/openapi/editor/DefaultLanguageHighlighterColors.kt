// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor

import com.intellij.openapi.editor.colors.TextAttributesKey

/** The colour keys that languages' own keys fall back to. */
object DefaultLanguageHighlighterColors {
  @JvmField
  val BLOCK_COMMENT: TextAttributesKey = TextAttributesKey.createTextAttributesKey("DEFAULT_BLOCK_COMMENT")
}
