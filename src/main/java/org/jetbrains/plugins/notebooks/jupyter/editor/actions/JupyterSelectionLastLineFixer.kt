/*
 * Before the default handler runs, each affected caret in a Jupyter editor has its selection
 * replaced by the range that JupyterCutHandler.improvedSelection computes for it. Other editors
 * pass straight through unchanged.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.actions

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.editor.Caret
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.actionSystem.EditorActionHandler
import com.intellij.openapi.editor.actionSystem.EditorWriteActionHandler
import org.jetbrains.plugins.notebooks.jupyter.editor.isJupyter

/**
 * In Jupyter editors, adjusts caret selections with [JupyterCutHandler.improvedSelection]
 * before delegating to the default handler.
 */
internal class JupyterSelectionLastLineFixer(private val defaultHandler: EditorActionHandler) : EditorWriteActionHandler() {

  override fun executeWriteAction(editor: Editor, caret: Caret?, dataContext: DataContext?) {
    if (editor.isJupyter) {
      // A given caret limits the change to that caret, while a null caret applies it to every
      // caret.
      if (caret != null) {
        // single-caret
        modifySelectionsIfNecessary(caret, editor)
      }
      else {
        for (eachCaret in editor.caretModel.allCarets) {
          modifySelectionsIfNecessary(eachCaret, editor)
        }
      }
    }
    // Runs for every editor, after any selection change, so the default handler sees the adjusted
    // selections.
    defaultHandler.execute(editor, caret, dataContext)
  }

  private fun modifySelectionsIfNecessary(caret: Caret, editor: Editor) {
    // Carets without a selection are left as they are.
    if (!caret.hasSelection()) return
    val selectionStart = caret.selectionStart
    val selectionEnd = caret.selectionEnd
    val improvedSelection = JupyterCutHandler.improvedSelection(editor, selectionStart, selectionEnd)
    // The selection is set only when either end changed, which avoids a redundant selection
    // update.
    if (improvedSelection.startOffset != selectionStart || improvedSelection.endOffset != selectionEnd) {
      caret.setSelection(improvedSelection.startOffset, improvedSelection.endOffset)
    }
  }
}
