// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.diff.fragments

/** A changed range of lines of two texts: lines [start, end) and their offsets on each side. */
interface LineFragment {
  val startLine1: Int
  val endLine1: Int
  val startLine2: Int
  val endLine2: Int
  val startOffset1: Int
  val endOffset1: Int
  val startOffset2: Int
  val endOffset2: Int

  /** The changed words inside the lines, or null when not computed. */
  val innerFragments: List<DiffFragment>?
}
