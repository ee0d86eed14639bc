package org.jetbrains.plugins.notebooks.jupyter.editor.actions

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.IdeActions
import com.intellij.openapi.editor.Caret
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.ScrollType
import com.intellij.openapi.editor.actionSystem.EditorActionHandler
import com.intellij.openapi.editor.actionSystem.EditorActionManager
import com.intellij.openapi.editor.actionSystem.EditorWriteActionHandler
import com.intellij.openapi.editor.actions.CopyAction
import com.intellij.openapi.util.TextRange
import com.intellij.util.SmartList
import org.jetbrains.plugins.notebooks.editor.NewJupyterEditorSwitch
import org.jetbrains.plugins.notebooks.jupyter.editor.isJupyter
import org.jetbrains.plugins.notebooks.visualization.firstContentLine
import org.jetbrains.plugins.notebooks.visualization.getCell

/**
 * Used only when header editing is not allowed; otherwise the default handler runs unchanged.
 */
class JupyterCutHandler(private val defaultHandler: EditorActionHandler) : EditorWriteActionHandler() {
  override fun executeWriteAction(editor: Editor, caret: Caret?, dataContext: DataContext?) {
    // The default cut can leave cells in a broken state, so Jupyter files use their own handler
    val executeJupyterAction = !NewJupyterEditorSwitch.isHeaderEditingAllowed() && runInJupyter(editor, dataContext)

    if (!executeJupyterAction) {
      defaultHandler.execute(editor, caret, dataContext)
    }
  }

  private fun runInJupyter(editor: Editor, dataContext: DataContext?): Boolean {
    // Outside Jupyter or in an environment that does not support multiple carets,
    // do the same with the default cut action
    if (!editor.isJupyter || !editor.caretModel.supportsMultipleCarets()) {
      return false
    }


    val hasAnySelection = editor.selectionModel.hasSelection(true)
    // In an environment without selection,
    // when the selection is empty and skip is enabled, do the same with the default cut action
    if (!hasAnySelection && CopyAction.isSkipCopyPasteForEmptySelection()) {
      return false
    }

    // This list is taken before lines are selected and is used only to do that.
    val allCarets = editor.caretModel.allCarets

    // Basically do the same as copy action.
    if (!hasAnySelection) {
      for (caret in allCarets) {
        caret.selectLineAtCaret()
      }
    }

    val document = editor.document

    // List of carets with the ranges to remove.
    // Carets are re-read, since selecting lines may merge some of them.
    val initialSelections = editor.caretModel.allCarets
      .mapNotNull { if (it.hasSelection())  it to TextRange(it.selectionStart, it.selectionEnd) else null }

    // copy selected before removing cells.
    EditorActionManager.getInstance().getActionHandler(IdeActions.ACTION_EDITOR_COPY).execute(editor, null, dataContext)

    // Adjacent ranges are merged, so each range is removed once and all its carets are moved together.
    val improvedSelections = mergeSelections(initialSelections).map { (carets, selections) ->
      carets to improvedSelection(editor, selections.startOffset, selections.endOffset)
    }

    editor.caretModel.runBatchCaretOperation {
      // Ranges are deleted from the last to the first, so deleting one range never shifts the
      // offsets of the ranges still to be deleted.
      for ((carets, range) in improvedSelections.asReversed()) {
        for (caret in carets) {
          caret.moveToOffset(range.startOffset)
          caret.removeSelection()
        }

        document.deleteString(range.startOffset, range.endOffset)
      }
    }

    // Called once after all carets are moved, not per caret.
    editor.scrollingModel.scrollToCaret(ScrollType.RELATIVE)

    return true

  }

  /**
   * Folds carets whose ranges touch end to start into one entry, e.g. [0,5) and [5,9) become [0,9)
   * with both carets. Only the previous entry is compared, so this relies on the carets coming in
   * document order; overlapping ranges are kept apart.
   */
  private fun mergeSelections(selections: List<Pair<Caret, TextRange>>): List<Pair<List<Caret>, TextRange>> {
    val mergedSelections = SmartList<Pair<SmartList<Caret>, TextRange>>()

    for (selection in selections) {
      val last = mergedSelections.removeLastOrNull()

      if (last == null) {
        mergedSelections.add(SmartList(selection.first) to selection.second)
        continue
      }

      if (last.second.endOffset == selection.second.startOffset) {
        last.first.add(selection.first)
        mergedSelections.add(last.first to TextRange(last.second.startOffset, selection.second.endOffset))
      } else {
        mergedSelections.add(last)
        mergedSelections.add(SmartList(selection.first) to selection.second)
      }
    }

    return mergedSelections
  }

  companion object {
    /**
     * Adjusts a selection which ends at the start of the line right after the cell,
     * so that the line break separating the cell from the next one is kept.
     */
    internal fun improvedSelection(editor: Editor, selectionStart: Int, selectionEnd: Int): TextRange {
      if (selectionStart == selectionEnd) {
        // already empty
        return TextRange(selectionStart, selectionEnd)
      }

      val document = editor.document

      val selectionStartLine = document.getLineNumber(selectionStart)
      val selectionEndLine = document.getLineNumber(selectionEnd)

      val cell = editor.getCell(selectionStartLine)

      // Only a range ending exactly at the start of the line right after the cell is adjusted; any
      // other range is returned unchanged.
      if (selectionEndLine == cell.lines.last + 1 && selectionEnd == document.getLineStartOffset(selectionEndLine)) {
        // Shifting left by one deletes the line break before the selected lines instead of the one
        // after them, so the break before the next cell stays in place.
        return if (selectionStartLine > cell.firstContentLine && document.getLineStartOffset(selectionStartLine) == selectionStart) {
          // starts at a line start inside the cell content: shift the range one char to the left
          TextRange(selectionStart - 1, selectionEnd - 1)
        } else if (selectionStartLine == cell.lines.first) {
          // starts in the first line of the cell: keep the range
          TextRange(selectionStart, selectionEnd)
        } else {
          // otherwise keep the trailing line break
          TextRange(selectionStart, selectionEnd - 1)
        }
      }

      return TextRange(selectionStart, selectionEnd)
    }

  }
}
