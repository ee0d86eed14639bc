package com.intellij.jupyter.diff.util

import com.intellij.diff.fragments.LineFragment
import com.intellij.diff.fragments.LineFragmentImpl
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.ex.DocumentEx

class JupyterMyersDiffPostProcessor {
  data class AdjustedLineFragmentValues(
    val adjustedStartLine: Int,
    val adjustedEndLine: Int,
    val adjustedStartOffset: Int,
    val adjustedEndOffset: Int,
    val equalsToSeparator: Boolean
  ) {
    fun isDeletion() = adjustedStartLine == adjustedEndLine
  }

  /**
   * This method changes startLine, endLine, startOffset and endOffset for a given side of lineFragments
   * It adjusts those values so that only the first line of the pseudo code is highlighted
   *
   * Also it determines whether a change for one side happens on the pseudo code line (which is implicit)
   */
  private fun adjustValuesForOneSide(startLine: Int, endLine: Int, startOffset: Int, endOffset: Int, document: Document): AdjustedLineFragmentValues {
    var adjustedStartLine = startLine
    var adjustedEndLine = endLine
    var adjustedStartOffset = startOffset
    var adjustedEndOffset = endOffset
    var equalsToSeparator = false

    val documentEx = document as DocumentEx
    val guardedBlocks = documentEx.guardedBlocks
    // Guarded blocks are searched by the line of their end offset, so they must be sorted by
    // position; a miss yields the insertion point, the first block ending at or after startLine.
    val searchResult = guardedBlocks.binarySearchBy(startLine) { documentEx.getLineNumber(it.endOffset) }
    val firstRelevantBlockIndex = searchResult.let {
      // Convert binarySearch's negative "-(insertion point) - 1" result back to the insertion
      // index, e.g. -3 becomes 2.
      if (it < 0) -it - 1
      else it
    }
    val size = guardedBlocks.size

    for (i in firstRelevantBlockIndex until size) {
      val block = guardedBlocks[i]
      val blockStartLine = documentEx.getLineNumber(block.startOffset)
      val blockEndLine = documentEx.getLineNumber(block.endOffset)
      // Handle the case of an empty line block (it is represented by a guarded block fully containing the second line)
      val blockActualLine = if (blockStartLine + 1 == blockEndLine) blockStartLine else blockStartLine + 1

      // Blocks are ordered, so once one starts after the fragment nothing later can touch it.
      if (blockStartLine > endLine) break

      // An empty range (startLine == endLine) is an insertion point; if it falls inside a block,
      // it is moved to the line just after the block start.
      if (startLine == endLine) {
        if (blockStartLine + 1 <= startLine && startLine < blockEndLine) {
          adjustedStartLine = blockStartLine + 1
          adjustedEndLine = blockStartLine + 1
          adjustedStartOffset = documentEx.getLineStartOffset(adjustedStartLine)
          adjustedEndOffset = adjustedStartOffset
        }

      }
      else {
        // A non-empty range lying wholly inside one block only touches that block's implicit line,
        // so it collapses to its end and is marked as a separator change.
        if (startLine >= blockActualLine && endLine <= blockEndLine) {
          adjustedStartLine = adjustedEndLine
          adjustedStartOffset = adjustedEndOffset
          equalsToSeparator = true
        }

        // A range ending at the block end is cut back to the line after the block start, so only
        // the first line is highlighted.
        if (endLine == blockEndLine) {
          adjustedEndLine = blockStartLine + 1
          adjustedEndOffset = documentEx.getLineStartOffset(adjustedEndLine)
          // Keep start <= end after the cut, collapsing the range to an empty one if needed.
          if (adjustedStartLine > adjustedEndLine) {
            adjustedStartLine = adjustedEndLine
            adjustedStartOffset = adjustedEndOffset
          }
        }
      }
    }


    return AdjustedLineFragmentValues(adjustedStartLine, adjustedEndLine, adjustedStartOffset, adjustedEndOffset, equalsToSeparator)
  }

  /**
   * A fragment is separator-only when both sides hit the separator, or one side does and the other
   * is empty.
   */
  private fun isSeparatorOnlyChange(
    adjustedValues1: AdjustedLineFragmentValues,
    adjustedValues2: AdjustedLineFragmentValues
  ) = (adjustedValues1.equalsToSeparator && adjustedValues2.equalsToSeparator)
      || (adjustedValues1.equalsToSeparator && adjustedValues2.isDeletion())
      || (adjustedValues1.isDeletion() && adjustedValues2.equalsToSeparator)

  /**
   * Changes line fragments so that all highlighted areas correspond to editor lines
   * It removes all separator-only changes, otherwise it adjusts those kind of fragments
   */
  fun adjustLineFragments(lineFragments: List<LineFragment>?, document1: Document, document2: Document): List<LineFragment>? {
    return lineFragments?.mapNotNull { myersLineFragment ->
      val adjustedValues1 = adjustValuesForOneSide(myersLineFragment.startLine1, myersLineFragment.endLine1, myersLineFragment.startOffset1, myersLineFragment.endOffset1, document1)
      val adjustedValues2 = adjustValuesForOneSide(myersLineFragment.startLine2, myersLineFragment.endLine2, myersLineFragment.startOffset2, myersLineFragment.endOffset2, document2)

      // Such fragments are dropped; all others keep their inner fragments but use the adjusted
      // bounds.
      if ((adjustedValues1.equalsToSeparator || adjustedValues2.equalsToSeparator)
          && isSeparatorOnlyChange(adjustedValues1, adjustedValues2)) return@mapNotNull null

      return@mapNotNull LineFragmentImpl(adjustedValues1.adjustedStartLine,
                                         adjustedValues1.adjustedEndLine,
                                         adjustedValues2.adjustedStartLine,
                                         adjustedValues2.adjustedEndLine,
                                         adjustedValues1.adjustedStartOffset,
                                         adjustedValues1.adjustedEndOffset,
                                         adjustedValues2.adjustedStartOffset,
                                         adjustedValues2.adjustedEndOffset,
                                         myersLineFragment.innerFragments)
    }
  }
}
