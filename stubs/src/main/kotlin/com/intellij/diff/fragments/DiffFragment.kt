// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.diff.fragments

/** A changed range of characters of two texts. */
interface DiffFragment {
  val startOffset1: Int
  val endOffset1: Int
  val startOffset2: Int
  val endOffset2: Int
}
