package com.intellij.jupyter.diff.util

import com.intellij.openapi.editor.RangeMarker
import com.intellij.openapi.editor.ex.DocumentEx

/**
 * Comparator over guarded blocks for a binary search, so blocks must be sorted by offset and must
 * not overlap.
 */
internal class JupyterDiffDrawUtilDetermineLineGuardedBlockRelationIntersectedBlockIndexClosure(
  private val document: DocumentEx,
  private val lineNumber: Int
) : (RangeMarker) -> Int {
  // Orders the line against the block's line range: 1 if before it, -1 if after it, 0 if inside
  override fun invoke(it: RangeMarker): Int {
    val blockStartLine = document.getLineNumber(it.startOffset)
    // The end line is inclusive, so a line equal to the block's last line counts as inside.
    val blockEndLine = document.getLineNumber(it.endOffset)
    return if (lineNumber < blockStartLine) 1 else if (lineNumber > blockEndLine) -1 else 0
  }
}
