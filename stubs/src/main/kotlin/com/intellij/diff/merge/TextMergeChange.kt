// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.diff.merge

import com.intellij.diff.fragments.MergeLineFragment
import com.intellij.diff.util.ThreeSide

/** A change of a merge. */
open class TextMergeChange(val fragment: MergeLineFragment) {
  fun getStartLine(side: ThreeSide): Int = fragment.getStartLine(side)
  fun getEndLine(side: ThreeSide): Int = fragment.getEndLine(side)
  val isConflict: Boolean get() = fragment.isConflict
}
