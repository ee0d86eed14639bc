// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.diff.fragments

import com.intellij.diff.util.ThreeSide

/** Changed line ranges [start, end) of left, base and right texts. */
data class MergeLineFragment(val startLines: List<Int>, val endLines: List<Int>) {
  fun getStartLine(side: ThreeSide): Int = startLines[side.index]
  fun getEndLine(side: ThreeSide): Int = endLines[side.index]

  /** A conflict: both left and right differ from the base here, and differently. */
  var isConflict: Boolean = false
}
