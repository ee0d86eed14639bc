// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.impl

import com.intellij.openapi.editor.FoldRegion
import com.intellij.openapi.editor.FoldingGroup
import com.intellij.openapi.editor.FoldingModel
import com.intellij.openapi.util.UserDataHolderBase

/** Keeps the regions added; the stand-in draws none. */
class FoldingModelImpl : FoldingModel {
  private val regions: MutableList<FoldRegion> = ArrayList()

  override fun getAllFoldRegions(): Array<FoldRegion> = regions.toTypedArray()

  override fun removeFoldRegion(region: FoldRegion) {
    regions.remove(region)
  }

  override fun runBatchFoldingOperation(operation: Runnable) = operation.run()

  fun getFoldRegion(startOffset: Int, endOffset: Int): FoldRegion? =
    regions.firstOrNull { it.startOffset == startOffset && it.endOffset == endOffset }

  /**
   * This works outside a batch operation too; the IDE requires one.
   */
  override fun addFoldRegion(startOffset: Int, endOffset: Int, placeholderText: String): FoldRegion? =
    createFoldRegion(startOffset, endOffset, placeholderText, null, false)

  override fun createFoldRegion(startOffset: Int, endOffset: Int, placeholderText: String, group: FoldingGroup?, neverExpands: Boolean): FoldRegion? {
    if (startOffset >= endOffset || getFoldRegion(startOffset, endOffset) != null) return null
    val region = object : UserDataHolderBase(), FoldRegion, Shifting {
      private var expanded = !neverExpands
      private var start = startOffset
      private var end = endOffset
      override fun shouldNeverExpand(): Boolean = neverExpands
      override fun toString() = "FoldRegion($start,$end${if (expanded) "" else ", folded"})"
      override fun getStartOffset(): Int = start
      override fun getEndOffset(): Int = end
      override fun isValid(): Boolean = this in regions
      override fun shift(offset: Int, oldLength: Int, newLength: Int): Boolean {
        val delta = newLength - oldLength
        when {
          end <= offset -> {}
          start >= offset + oldLength -> { start += delta; end += delta }
          oldLength == 0 -> end += delta
          else -> return false
        }
        return true
      }
      override fun getPlaceholderText(): String = placeholderText
      override fun isExpanded(): Boolean = expanded
      override fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
      }
    }
    regions += region
    return region
  }

  private interface Shifting {
    /** Moves with a change of the text; false when the change took some of the region's text. */
    fun shift(offset: Int, oldLength: Int, newLength: Int): Boolean
  }

  /** Moves the regions with a change of the editor's text, as the host's range markers do; a region whose text changed goes. */
  fun documentChanged(offset: Int, oldLength: Int, newLength: Int) {
    regions.removeAll { !(it as Shifting).shift(offset, oldLength, newLength) }
  }

  override fun getCollapsedRegionAtOffset(offset: Int): FoldRegion? =
    regions.firstOrNull { !it.isExpanded && offset >= it.startOffset && offset < it.endOffset }
}
