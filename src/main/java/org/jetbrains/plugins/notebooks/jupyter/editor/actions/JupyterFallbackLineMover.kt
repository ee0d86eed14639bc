/*
 * Supplies a line mover that works only in Jupyter editors and moves lines itself inside a single
 * cell. When the source block and the target line both lie within one cell's content, it swaps
 * them with swapNeighbourLinesInOneCell. In every case it then calls disableMove, which points the
 * target range at the source range.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.actions

import com.intellij.codeInsight.editorActions.moveUpDown.LineMover
import com.intellij.codeInsight.editorActions.moveUpDown.StatementUpDownMover
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiFile
import org.jetbrains.plugins.notebooks.jupyter.editor.isJupyter
import org.jetbrains.plugins.notebooks.visualization.getCell

private class JupyterFallbackLineMover : LineMover() {
  override fun checkAvailable(editor: Editor, file: PsiFile, info: StatementUpDownMover.MoveInfo, down: Boolean): Boolean =
    editor.isJupyter && super.checkAvailable(editor, file, info, down)

  override fun beforeMove(editor: Editor, info: StatementUpDownMover.MoveInfo, down: Boolean) {
    val from = info.toMove.startLine until info.toMove.endLine
    val to = info.toMove2.startLine

    val currentCell = editor.getCell(from.first)
    if (linesInTheSameCell(currentCell, from, to)) {
      if (from.first < to) {
        // Moving down swaps the block with the lines just below it, up to the end of the target
        // range.
        swapNeighbourLinesInOneCell(editor, currentCell, from, (from.last + 1) until info.toMove2.endLine)
      }
      else {
        // Moving up swaps the lines from the target start down to just above the block, so to = 1
        // with from = 3..4 swaps 1..2 with 3..4.
        swapNeighbourLinesInOneCell(editor, currentCell, (to until (from.first)), from)
      }
    }

    // This runs whether or not a swap happened above, including moves that would cross a cell
    // boundary.
    info.disableMove()
  }
}
