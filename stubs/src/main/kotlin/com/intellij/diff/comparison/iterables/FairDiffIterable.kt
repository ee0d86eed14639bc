// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.diff.comparison.iterables

import com.intellij.diff.util.Range

/** The changed ranges of two sequences, in order. */
class FairDiffIterable(val length1: Int, val length2: Int, private val ranges: List<Range>) {
  fun changes(): Iterator<Range> = ranges.iterator()
}
