// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor

/** Fold regions that fold and unfold together. */
class FoldingGroup private constructor(private val debugName: String) {
  override fun toString(): String = debugName

  companion object {
    @JvmStatic
    fun newGroup(debugName: String): FoldingGroup = FoldingGroup(debugName)
  }
}
