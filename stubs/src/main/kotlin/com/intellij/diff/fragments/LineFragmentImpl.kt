// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.diff.fragments

/** A changed range of lines with its values. */
data class LineFragmentImpl(
  override val startLine1: Int,
  override val endLine1: Int,
  override val startLine2: Int,
  override val endLine2: Int,
  override val startOffset1: Int,
  override val endOffset1: Int,
  override val startOffset2: Int,
  override val endOffset2: Int,
  override val innerFragments: List<DiffFragment>? = null,
) : LineFragment
