// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi

import com.intellij.psi.tree.IElementType

/** Token types that every language shares. */
object TokenType {
  @JvmField val WHITE_SPACE = IElementType("WHITE_SPACE")
  @JvmField val BAD_CHARACTER = IElementType("BAD_CHARACTER")
}
