/*
 * Replaces the move-line-up and move-line-down editor actions in Jupyter editors when header
 * editing is not allowed, and otherwise hands the call to the wrapped default handler. In the
 * Jupyter path, the primary caret's unfolded line range is taken and the cell holding its first
 * line is looked up. The neighbouring line above or below then decides whether lines are swapped
 * within that cell or moved to another cell. Afterwards the view scrolls to the caret.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.actions

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.editor.Caret
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.ScrollType
import com.intellij.openapi.editor.actionSystem.EditorActionHandler
import com.intellij.openapi.editor.actionSystem.EditorWriteActionHandler
import com.intellij.openapi.editor.ex.DocumentEx
import org.jetbrains.plugins.notebooks.editor.NewJupyterEditorSwitch
import org.jetbrains.plugins.notebooks.jupyter.editor.isJupyter
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.getContentLines

internal open class JupyterMoveLineActionHandler(
  private val defaultHandler: EditorActionHandler,
  private val moveLineUp: Boolean
) : EditorWriteActionHandler(false) {

  override fun executeWriteAction(editor: Editor, caret: Caret?, dataContext: DataContext?) {
    if (editor.isJupyter && !NewJupyterEditorSwitch.isHeaderEditingAllowed()) {
      executeInJupyter(editor)
    }
    else {
      defaultHandler.execute(editor, caret, dataContext)
    }
  }

  private fun executeInJupyter(editor: Editor) {
    val doc = editor.document as DocumentEx
    val caret = editor.caretModel.primaryCaret
    val sourceLines = getNotFoldedLines(editor, caret)
    val notebookLines = NotebookCellLines.get(editor)
    val currentCell = notebookLines.intervalsIterator(sourceLines.first).next()
    // A range that touches the cell's non-content lines, or runs into another cell, is left
    // unchanged, because the cell is found from the first line only.
    if (sourceLines.first !in currentCell.getContentLines() || sourceLines.last !in currentCell.getContentLines()) {
      return
    }
    val dest: Int = if (moveLineUp) sourceLines.first - 1 else sourceLines.last + 1
    if (dest in currentCell.getContentLines()) {
      val destLine = getNotFoldedLines(editor, doc.getLineStartOffset(dest))

      swapNeighbourLinesInOneCell(editor = editor, cell = currentCell, firstLines = sourceLines, secondLines = destLine)
    }
    else {
      tryMoveLinesToAnotherCell(editor, sourceLines, notebookLines, currentCell, moveLineUp)
    }
    editor.scrollingModel.scrollToCaret(ScrollType.RELATIVE)
  }

}
