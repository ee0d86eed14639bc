package org.jetbrains.plugins.notebooks.jupyter.editor.actions

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.command.CommandProcessor
import com.intellij.openapi.editor.Caret
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.actionSystem.EditorActionHandler
import com.intellij.openapi.editor.actionSystem.EditorWriteActionHandler
import com.intellij.openapi.editor.actions.EditorActionUtil
import org.jetbrains.plugins.notebooks.editor.NewJupyterEditorSwitch
import org.jetbrains.plugins.notebooks.jupyter.editor.isJupyter

private class JupyterDeleteLineActionHandler(private val defaultHandler: EditorActionHandler) : EditorWriteActionHandler() {
  override fun executeWriteAction(editor: Editor, caret: Caret?, dataContext: DataContext?) {
    // The default editor action does not fit the Jupyter editor,
    // so Jupyter files remove the lines on their own.

    val executeDeleteLineAction = !NewJupyterEditorSwitch.isHeaderEditingAllowed() && runInJupyter(editor)

    if (!executeDeleteLineAction)
      defaultHandler.execute(editor, caret, dataContext)
  }

  private fun runInJupyter(editor: Editor): Boolean {
    if (!editor.isJupyter || !editor.caretModel.supportsMultipleCarets()) {
      // Default logic has better behavior
      return false
    }

    // Putting the deletion in the delete command group lets consecutive deletions undo together.
    CommandProcessor.getInstance().setCurrentCommandGroupId(EditorActionUtil.DELETE_COMMAND_GROUP)

    // Each caret is paired with the not-folded lines it covers before anything is removed, so
    // later deletions cannot change the ranges.
    val carets = editor.caretModel.allCarets
      .map { caret -> caret to getNotFoldedLines(editor, caret) }

    // Merging interleaved line ranges of the carets, removing from the end of the document

    for ((caretsList, lines) in mergeInterleaved(carets).asReversed()) {
      removeLines(editor, caretsList, lines)
    }

    return true
  }
}
