// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi.tree

/** A set of token types. */
class TokenSet private constructor(private val types: Set<IElementType>) {
  fun contains(type: IElementType?): Boolean = type in types

  companion object {
    @JvmStatic
    fun create(vararg types: IElementType) = TokenSet(types.toSet())
  }
}
