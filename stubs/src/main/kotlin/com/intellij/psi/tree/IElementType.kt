// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi.tree

/** A token or node type, known by its debug name. */
open class IElementType(val debugName: String, val language: com.intellij.lang.Language?) {
  constructor(debugName: String) : this(debugName, null)

  override fun toString() = debugName
}
