// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.diff.util

/** Changed ranges [start1, end1) and [start2, end2) of two sequences. */
data class Range(val start1: Int, val end1: Int, val start2: Int, val end2: Int)
