// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi.tree

/** A set of token types. */
class TokenSet private constructor(private val types: Set<IElementType>) {
  operator fun contains(type: IElementType?): Boolean = type in types

  fun getTypes(): Array<IElementType> = types.toTypedArray()

  companion object {
    @JvmField
    val EMPTY: TokenSet = TokenSet(emptySet())

    @JvmStatic
    fun create(vararg types: IElementType): TokenSet = TokenSet(types.toSet())
  }
}
