// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi

import com.intellij.psi.tree.IElementType

/** A node of the syntax tree below an element. */
interface ASTNode {
  val elementType: IElementType
}
