// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.diff.tools.util

/** Folding of unchanged lines in diff editors: nothing is folded here. */
class FoldingModelSupport {
  var isEnabled: Boolean = true

  /**
   * Always null in this stub; the IDE computes folded ranges here.
   */
  fun createState(fragments: Any?, settings: Any?): Any? = null
}
