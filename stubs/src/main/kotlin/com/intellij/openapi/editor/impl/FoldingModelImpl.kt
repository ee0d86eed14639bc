// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.impl

import com.intellij.openapi.editor.FoldRegion
import com.intellij.openapi.editor.FoldingModel
import com.intellij.openapi.util.UserDataHolderBase

/** Keeps the regions added; the stand-in draws none. */
class FoldingModelImpl : FoldingModel {
  val allFoldRegions: MutableList<FoldRegion> = ArrayList()

  override fun runBatchFoldingOperation(operation: Runnable) = operation.run()

  fun runBatchFoldingOperation(operation: Runnable, moveCaretFromCollapsedRegion: Boolean, adjustScrollingPosition: Boolean) = operation.run()

  /** A region that starts folded; null where a region with the same range is already. */
  fun createFoldRegion(startOffset: Int, endOffset: Int, placeholder: String, group: com.intellij.openapi.editor.FoldingGroup?, neverExpands: Boolean): FoldRegion? {
    if (getFoldRegion(startOffset, endOffset) != null) return null
    return addFoldRegion(startOffset, endOffset, placeholder)?.also { it.isExpanded = false }
  }

  fun getFoldRegion(startOffset: Int, endOffset: Int): FoldRegion? =
    allFoldRegions.firstOrNull { it.startOffset == startOffset && it.endOffset == endOffset }

  fun removeFoldRegion(region: FoldRegion) {
    allFoldRegions.remove(region)
  }

  override fun addFoldRegion(startOffset: Int, endOffset: Int, placeholderText: String): FoldRegion? {
    if (startOffset >= endOffset) return null
    val region = object : UserDataHolderBase(), FoldRegion {
      private var expanded = true
      override fun getStartOffset(): Int = startOffset
      override fun getEndOffset(): Int = endOffset
      override fun isValid(): Boolean = true
      override fun getPlaceholderText(): String = placeholderText
      override fun isExpanded(): Boolean = expanded
      override fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
      }
    }
    allFoldRegions += region
    return region
  }

  override fun getCollapsedRegionAtOffset(offset: Int): FoldRegion? =
    allFoldRegions.firstOrNull { !it.isExpanded && offset >= it.startOffset && offset < it.endOffset }
}
