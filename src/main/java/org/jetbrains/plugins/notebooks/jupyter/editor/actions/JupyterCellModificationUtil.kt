/*
 * Helpers for line-level editing in a notebook editor: they turn caret positions into unfolded
 * line ranges, delete lines inside cells, move lines into the nearest cell of the same type and
 * language, and swap adjacent line blocks within one cell. Each editing function reads offsets
 * from the Document, changes the text, and then repositions carets inside runBatchCaretOperation,
 * using offsets and selections captured before the change. runWithStickingCaretsToIntervals wraps
 * an edit so that carets end up back in the cells they started in. mergeInterleaved groups items
 * whose line ranges touch or overlap.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.actions

import com.intellij.openapi.editor.Caret
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.VisualPosition
import com.intellij.openapi.editor.ex.util.EditorUtil
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.util.TextRange
import com.intellij.util.SmartList
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointerFactory
import org.jetbrains.plugins.notebooks.visualization.getCell
import org.jetbrains.plugins.notebooks.visualization.getCells
import org.jetbrains.plugins.notebooks.visualization.getFirstContentLine
import org.jetbrains.plugins.notebooks.visualization.getLastContentLine
import kotlin.math.max
import kotlin.math.min

fun Document.getLinesRangeWithoutLf(lines: IntRange): TextRange = TextRange(getLineStartOffset(lines.first), getLineEndOffset(lines.last))

/**
 * The final line has no following line start, so the document length is returned.
 */
fun Document.getLineEndOffsetWithLF(lineNumber: Int): Int = if (lineNumber + 1 < lineCount) getLineStartOffset(lineNumber + 1) else textLength

fun getNotFoldedLines(editor: Editor, pos: Int): IntRange = getNotFoldedLines(editor, pos, pos)

fun getNotFoldedLines(editor: Editor, caret: Caret): IntRange = if (caret.hasSelection()) {
  // selectionEnd is exclusive, so subtracting 1 keeps a selection that ends at a line start from
  // including that line.
  getNotFoldedLines(editor, caret.selectionStart, caret.selectionEnd - 1)
}
else {
  getNotFoldedLines(editor, caret.offset, caret.offset)
}

/**
 * Both ends are widened through any folded region to whole visible lines before being turned into
 * line numbers.
 */
fun getNotFoldedLines(editor: Editor, start: Int, end: Int): IntRange {
  val startOffset = EditorUtil.getNotFoldedLineStartOffset(editor, start, true)
  val endOffset = EditorUtil.getNotFoldedLineEndOffset(editor, end, true)
  return IntRange(editor.document.getLineNumber(startOffset), editor.document.getLineNumber(endOffset))
}

fun Caret.moveTo(interval: NotebookCellLines.Interval) {
  val caret: Int = logicalPosition.line
  // A caret already on one of the interval's lines is left where it is.
  val insideCell: Boolean = caret in interval.lines

  if (!insideCell) {
    moveToOffset(
      when {
        // A caret above the interval goes to the start of its first content line; any other
        // outside caret goes to the end of its last content line.
        0 <= caret && caret < interval.lines.first -> editor.document.getLineStartOffset(interval.getFirstContentLine())
        else -> editor.document.getLineEndOffset(interval.getLastContentLine())
      }
    )
  }
}

/**
 * Save and restore caret offsets to correspond to their cells.
 *
 * F.e. when you type text at the cell first line start,
 * caret will correctly moved forward to point at the same line start, not to the previous cell end
 */
inline fun <T> Editor?.runWithStickingCaretsToIntervals(handler: () -> T): T {
  // A null editor, or one that is not an EditorImpl, runs the handler with no caret handling.
  if (this !is EditorImpl)
    return handler()

  // Each caret gets a pointer to the cell holding its line, taken before the edit so it can follow
  // that cell as the text changes.
  val oldCaretsAndIntervalPointers = caretModel.allCarets.map { caret ->
    caret to NotebookIntervalPointerFactory.get(this).create(getCell(caret.logicalPosition.line))
  }

  try {
    return handler()
  }
  finally {
    // Because this runs in finally, carets are restored even if the handler throws; a caret whose
    // cell pointer yields null stays where the edit left it.
    caretModel.runBatchCaretOperation {
      for ((caret, pointer) in oldCaretsAndIntervalPointers) {
        if (caret.isValid) pointer.get()?.let { caret.moveTo(it) }
      }
    }
  }
}

fun removeLines(editor: Editor, carets: List<Caret>, lines: IntRange) {
  val cells =
    editor.getCells(lines)

  // Cells are handled bottom-up, so deleting in a lower cell does not shift the offsets of cells
  // above it.
  for (cell in cells.asReversed()) {

    val upperBound =
      when {
        // In non-RAW cells the first line is never deleted; RAW cells may lose their first line.
        cell.type == NotebookCellLines.CellType.RAW -> cell.lines.first
        else -> cell.lines.first + 1
      }

    val firstLine = max(upperBound, lines.first)

    val lastLine = min(cell.lines.last, lines.last)

    // Skips cells where nothing remains to delete once the protected first line is excluded.
    if (upperBound <= lastLine) {
      // Carets in this cell move to the line after the deleted block, keeping their visual column,
      // but only when that line is still inside the cell.
      carets.forEach { caret ->
        if (editor.document.getLineNumber(caret.offset) in cell.lines &&
            lastLine != cell.lines.last) {

          val newVisualPos =
            editor.offsetToVisualPosition(editor.document.getLineStartOffset(lastLine + 1))
          caret.moveToVisualPosition(VisualPosition(newVisualPos.line, caret.visualPosition.column))
        }
      }

      // When the deletion reaches the end of a non-RAW cell, the line feed after the last line is
      // kept; if lines remain above, the line feed before firstLine is removed instead, so no
      // empty line is left.
      if (lastLine >= cell.lines.last && cell.type != NotebookCellLines.CellType.RAW) {
        if (firstLine > upperBound) {
          editor.document.deleteString(editor.document.getLineStartOffset(firstLine) - 1, editor.document.getLineEndOffset(lastLine))
        }
        else {
          editor.document.deleteString(editor.document.getLineStartOffset(firstLine), editor.document.getLineEndOffset(lastLine))
        }
      }
      else {
        editor.document.deleteString(editor.document.getLineStartOffset(firstLine), editor.document.getLineEndOffsetWithLF(lastLine))
      }
    }
  }
}

/**
 * Each item is compared only with the last group, e.g. (a,1..2),(b,3..4),(c,6..7) gives
 * ([a,b],1..4) and ([c],6..7).
 */
internal fun <Data> mergeInterleaved(lst: List<Pair<Data, IntRange>>): List<Pair</*data*/ List<Data>, /*lines*/ IntRange>> {
  val result = SmartList<Pair</*data*/ SmartList<Data>, /*lines*/ IntRange>>()

  for ((data, lines) in lst) {
    // The last group is taken off and then put back, either extended or followed by a new group.
    val prev = result.removeLastOrNull()
    if (prev == null) {
      result.add(SmartList<Data>(data) to lines)
    }
    else if (canMerge(prev.second, lines)) {
      val (prevData, prevLines) = prev
      prevData.add(data)
      result.add(prevData to mergeIntervals(prevLines, lines))
    }
    else {
      result.add(prev)
      result.add(SmartList<Data>(data) to lines)
    }
  }

  return result
}

/**
 * Ranges merge when they overlap or when next begins on the line right after prev ends.
 */
private fun canMerge(prev: IntRange, next: IntRange) =
  prev.last + 1 >= next.first

private fun mergeIntervals(prev: IntRange, next: IntRange) =
  IntRange(prev.first, next.last)

internal fun tryMoveLinesToAnotherCell(
  editor: Editor,
  sourceLines: IntRange,
  notebookLines: NotebookCellLines,
  currentCell: NotebookCellLines.Interval,
  moveLineUp: Boolean
) {
  val document = editor.document

  val linesSource: TextRange = document.getLinesRangeWithoutLf(sourceLines)
  val lineSource: String = document.getText(linesSource)

  // Carets are taken if they lie on the source lines or sit at column 0 of the line just after
  // them; each is captured relative to the start of the source text.
  val carets: List<CaretOffsetAndSelection> =
    editor.caretModel.allCarets
      .filter {
        if (sourceLines.first <= it.logicalPosition.line && it.logicalPosition.line <= sourceLines.last)
          true
        else if (it.logicalPosition.column == 0 && sourceLines.first <= it.logicalPosition.line - 1 && it.logicalPosition.line - 1 <= sourceLines.last)
          true
        else
          false
      }.map {
        CaretOffsetAndSelection(it, linesSource.startOffset)
      }

  if (moveLineUp) {
    // With no earlier cell of the same type and language, nothing changes.
    val prevCell = notebookLines.previousCellOfSameTypeAndLanguage(currentCell) ?: return
    val newLocationStart = document.getLineEndOffset(prevCell.lines.last)

    // The following line feed is removed as well unless the source ends the cell or the document.
    val newLocationLinesWithoutLF =
      if (currentCell.lines.last != sourceLines.last &&                       // we are not in last line of cell
          document.textLength != linesSource.endOffset)                       // and we are not moving end of last line of notebook
      {
        TextRange(linesSource.startOffset, linesSource.endOffset + 1)    // so we can remove linesSource together with the following LF
      }
      else linesSource

    editor.caretModel.runBatchCaretOperation {
      carets.forEach { caret ->
        caret.caret.moveToOffset(newLocationStart)
      }

      // Deleting first is safe here because the insertion point lies above the deleted text and
      // keeps its offset.
      document.deleteString(newLocationLinesWithoutLF.startOffset, newLocationLinesWithoutLF.endOffset)
      document.insertString(newLocationStart, "\n" + lineSource)

      // The +1 skips the inserted line feed; carets and selection ends are clamped to the end of
      // the inserted text.
      val prevOffset = newLocationStart + 1
      carets.forEach { caret ->
        val relativeToEnd = prevOffset + caret.relativeOffset
        caret.caret.moveToOffset(min(prevOffset + lineSource.length, relativeToEnd))
        caret.caret.setSelection(caret.localSelectionStart + relativeToEnd, min(prevOffset + lineSource.length, caret.localSelectionEnd + relativeToEnd))
      }
    }
  }
  else {
    val nextCell = notebookLines.nextCellOfSameTypeAndLanguage(currentCell) ?: return
    // Lines are inserted at the start of the next cell's second line, after its first line.
    val newLocationStart = document.getLineStartOffset(nextCell.lines.first + 1)

    val newLocationLinesWithoutLF =
      if (currentCell.lines.first + 1 == sourceLines.first)                   // we are in first content line of cell
      {
        linesSource                                                      // so we delete line source without LF
      }
      else
        TextRange(linesSource.startOffset - 1, linesSource.endOffset)    // else: we also delete the LF before line start

    editor.caretModel.runBatchCaretOperation {
      carets.forEach { caret ->
        caret.caret.moveToOffset(linesSource.startOffset)
      }

      // Inserting before deleting keeps the deletion offsets valid, since the insertion point lies
      // below them.
      document.insertString(newLocationStart, lineSource + "\n")
      document.deleteString(newLocationLinesWithoutLF.startOffset, newLocationLinesWithoutLF.endOffset)

      carets.forEach { caret ->
        caret.caret.moveToOffset(newLocationStart - newLocationLinesWithoutLF.length + caret.relativeOffset)
        caret.caret.setSelection(caret.localSelectionStart + caret.caret.offset, caret.localSelectionEnd + caret.caret.offset)
      }
    }
  }
}

internal fun swapNeighbourLinesInOneCell(editor: Editor, cell: NotebookCellLines.Interval, firstLines: IntRange, secondLines: IntRange) {
  // Swapping the arguments makes firstLines always the upper block.
  if (secondLines.first < firstLines.first) {
    swapNeighbourLinesInOneCell(editor, cell, secondLines, firstLines)
    return
  }
  // The blocks must be directly adjacent, otherwise an IllegalArgumentException is thrown.
  require(firstLines.last + 1 == secondLines.first)

  val document = editor.document
  val firstLinesWithoutLF = document.getLinesRangeWithoutLf(firstLines)
  val secondLinesWithoutLF = document.getLinesRangeWithoutLf(secondLines)
  val carets: List<CaretOffsetAndSelection> = editor.caretModel.allCarets.map { CaretOffsetAndSelection(it, 0) }
  val firstLine = document.getText(firstLinesWithoutLF)
  val secondLine = document.getText(secondLinesWithoutLF)

  // One replacement swaps both blocks and keeps the total length, e.g. "ab\ncde" at 0 becomes
  // "cde\nab".
  document.replaceString(firstLinesWithoutLF.startOffset, secondLinesWithoutLF.endOffset, "$secondLine\n$firstLine")
  editor.caretModel.runBatchCaretOperation {
    carets.forEach { caret ->
      if (isRelated(firstLinesWithoutLF, caret)) {
        val dMaxRight = if (secondLines.last < cell.lines.last) 1 else 0
        // In that example a caret at 1 moves by 4 to 5, clamped to the block end plus one more
        // when another cell line follows.
        shiftCaret(caret, secondLine.length + 1, secondLinesWithoutLF.endOffset + dMaxRight)
      }
      else if (isRelated(secondLinesWithoutLF, caret)) {
        // In that example a caret at 4 moves by -3 to 1.
        shiftCaret(caret, -firstLine.length - 1, firstLinesWithoutLF.startOffset + secondLine.length + 1)
      }
    }
  }
}

private fun isRelated(rangeWithoutLF: TextRange, c: CaretOffsetAndSelection): Boolean {
  val caretOffset = c.caret.offset
  if (rangeWithoutLF.containsOffset(caretOffset))
    return true
  val selectionStart = caretOffset + c.localSelectionStart
  val selectionEnd = caretOffset + c.localSelectionEnd
  // A selection also counts if it starts in the range and ends just past the range's line feed.
  if (rangeWithoutLF.containsOffset(selectionStart) && rangeWithoutLF.endOffset + 1 == selectionEnd)
    return true
  return false
}

private fun shiftCaret(c: CaretOffsetAndSelection, shift: Int, maxOffset: Int) {
  val newCaretOffset = c.caret.offset + shift
  val newSelectionStart = newCaretOffset + c.localSelectionStart
  val newSelectionEnd = newCaretOffset + c.localSelectionEnd
  // Only the caret offset and the selection end are clamped; the selection start is not.
  c.caret.moveToOffset(min(newCaretOffset, maxOffset))
  c.caret.setSelection(newSelectionStart, min(newSelectionEnd, maxOffset))
}

private fun NotebookCellLines.nextCellOfSameTypeAndLanguage(cell: NotebookCellLines.Interval): NotebookCellLines.Interval? =
  intervals.subList(min(cell.ordinal + 1, intervals.size), intervals.size)
    .firstOrNull { hasSameTypeAndLanguage(cell, it) }

private fun NotebookCellLines.previousCellOfSameTypeAndLanguage(cell: NotebookCellLines.Interval): NotebookCellLines.Interval? =
  intervals.subList(0, cell.ordinal)
    .lastOrNull { hasSameTypeAndLanguage(cell, it) }


private fun hasSameTypeAndLanguage(cell1: NotebookCellLines.Interval, cell2: NotebookCellLines.Interval) =
  cell1.type == cell2.type && cell1.language == cell2.language
