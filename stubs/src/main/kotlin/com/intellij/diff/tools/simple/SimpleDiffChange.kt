// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.diff.tools.simple

import com.intellij.diff.fragments.LineFragment
import com.intellij.diff.util.Side

/** A change of a side-by-side viewer. */
open class SimpleDiffChange(val index: Int, val fragment: LineFragment) {
  open val isExcluded: Boolean get() = false

  fun getStartLine(side: Side): Int = side.select(fragment.startLine1, fragment.startLine2)
  fun getEndLine(side: Side): Int = side.select(fragment.endLine1, fragment.endLine2)
}
