/*
 * Adapts the Python statement mover to Jupyter notebooks so that moved statements respect cell
 * boundaries. The wrapped PyStatementMover decides availability and fills the MoveInfo ranges.
 * beforeMove then performs the move itself, using cell-aware line swaps or a move to another cell.
 * Afterwards it sets toMove2 equal to toMove, so the platform's own move step has no work left. A
 * move happens only when the source lines fall in a single cell.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.actions

import com.intellij.codeInsight.editorActions.moveUpDown.LineMover
import com.intellij.codeInsight.editorActions.moveUpDown.LineRange
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiFile
import com.jetbrains.python.codeInsight.editorActions.moveUpDown.PyStatementMover
import kotlin.ranges.IntRange
import org.jetbrains.plugins.notebooks.jupyter.editor.isJupyter
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.getCells
import org.jetbrains.plugins.notebooks.visualization.getFirstContentLine

internal class JupyterPyStatementMover : LineMover() {

  override fun checkAvailable(editor: Editor, file: PsiFile, info: MoveInfo, down: Boolean): Boolean {
    // Returning false keeps this mover out of editors that are not Jupyter editors.
    if (!editor.isJupyter) return false

    return mover.checkAvailable(editor, file, info, down)
  }

  override fun beforeMove(editor: Editor, info: MoveInfo, down: Boolean) {
    (info.toMove as? PyStatementMover.MyLineRange)?.let { source ->
      when (val dest = info.toMove2) {
        is PyStatementMover.ScopeRange -> moveInScope(editor, source, dest, down)
        // With no destination range nothing is moved, but toMove2 is still overwritten below.
        null -> Unit
        else -> move(editor, source, dest, down)
      }
    }

    // do nothing, everything already moved
    info.toMove2 = info.toMove
  }

  /**
   * Declared after its use in checkAvailable, but it is initialized when the instance is
   * constructed, so it exists before any call.
   */
  private val mover = PyStatementMover()

  private fun moveInScope(editor: Editor, source: PyStatementMover.MyLineRange, scopeRange: PyStatementMover.ScopeRange, down: Boolean) {
    val document = editor.document
    // Only scopes at the same level are handled, and any other scope move is skipped. The anchor's
    // text range becomes an inclusive range from its start line to its end line.
    if (scopeRange.isTheSameLevel()) {
      val destRange = scopeRange.anchor.textRange
      val dest = IntRange(document.getLineNumber(destRange.startOffset), document.getLineNumber(destRange.endOffset))
      move(editor, source.startLine..<source.endLine, dest, down)
    }
  }

  private fun move(editor: Editor, source: PyStatementMover.MyLineRange, dest: LineRange, down: Boolean) {
    // Both ranges have exclusive end lines, so they become half-open Kotlin ranges. For example,
    // startLine 3 and endLine 5 give 3..4.
    move(editor, source.startLine..<source.endLine, dest.startLine..<dest.endLine, down)
  }

  private fun move(editor: Editor, sourceLines: IntRange, destLines: IntRange, down: Boolean) {
    val notebookCellLines = NotebookCellLines.get(editor)
    // Source ranges that span more than one cell, or no cell, are not moved.
    val sourceCell = notebookCellLines.getCells(sourceLines).singleOrNull() ?: return
    if (down) {
      val targetCell = notebookCellLines.intervalsIterator(destLines.first).next()
      if (targetCell == sourceCell) {
        val shift = destLines.last - sourceLines.last
        swapNeighbourLinesInOneCell(editor, sourceCell, sourceLines, sourceLines.last + 1..sourceLines.last + shift)
      }
      else if (sourceLines.last < sourceCell.lines.last) {
        swapNeighbourLinesInOneCell(editor, sourceCell, sourceLines, sourceLines.last + 1..sourceCell.lines.last)
      }
      else {
        // The source already ends the cell, so the lines cross into the following cell.
        tryMoveLinesToAnotherCell(editor, sourceLines, notebookCellLines, sourceCell, moveLineUp = false)
      }
    }
    else {
      val targetCell = notebookCellLines.intervalsIterator(destLines.first).next()
      if (targetCell == sourceCell) {
        // Destinations that start before the cell's first content line are skipped, so nothing
        // moves.
        if (destLines.first >= sourceCell.getFirstContentLine()) {
          swapNeighbourLinesInOneCell(editor, sourceCell, sourceLines, destLines.first until sourceLines.first)
        }
      }
      else if (sourceLines.first > sourceCell.getFirstContentLine()) {
        // The source is swapped with every content line from the first content line up to the line
        // just above it.
        swapNeighbourLinesInOneCell(editor, sourceCell, sourceLines, sourceCell.getFirstContentLine() until sourceLines.first)
      }
      else {
        tryMoveLinesToAnotherCell(editor, sourceLines, notebookCellLines, sourceCell, moveLineUp = true)
      }
    }
  }
}
