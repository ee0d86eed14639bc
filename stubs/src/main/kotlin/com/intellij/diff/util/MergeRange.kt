// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.diff.util

/** Changed ranges of left, base and right sequences. */
data class MergeRange(val start1: Int, val end1: Int, val start2: Int, val end2: Int, val start3: Int, val end3: Int)
