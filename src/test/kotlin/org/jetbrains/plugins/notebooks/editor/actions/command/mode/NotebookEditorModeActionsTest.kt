/*
 * Checks that Escape and Enter switch the notebook editor between command and edit mode, and that
 * the caret movement handlers keep the caret inside the current cell. The movement keys run as
 * editor action handlers, and the test checks that none of them changes the text.
 */
package org.jetbrains.plugins.notebooks.editor.actions.command.mode

import com.intellij.ide.DataManager
import com.intellij.openapi.editor.LogicalPosition
import com.intellij.openapi.editor.actionSystem.EditorActionManager
import kotlin.test.Test
import kotlin.test.assertEquals
import org.jetbrains.plugins.notebooks.core.impl.file.NotebookFileSystemTest
import org.jetbrains.plugins.notebooks.ui.editor.actions.command.mode.NotebookEditorMode
import org.jetbrains.plugins.notebooks.ui.editor.actions.command.mode.currentMode

class NotebookEditorModeActionsTest {
  @Test
  fun `Escape and Enter switch the notebook editor's mode, the caret keys keep the caret in its cell`() {
    val editor = NotebookFileSystemTest.openNotebookEditor().editor
    val text = editor.document.text
    // Runs the registered handler for an editor action id, with the data context of the editor's
    // component and no caret given.
    fun key(id: String) = EditorActionManager.getInstance().getActionHandler(id)
      .execute(editor, null, DataManager.getInstance().getDataContext(editor.contentComponent))

    editor.caretModel.moveToLogicalPosition(LogicalPosition(3, 0)) // the start of `x = 1`, the code cell's first line
    key("EditorEscape")
    assertEquals(NotebookEditorMode.COMMAND, currentMode())
    key("EditorEnter")
    assertEquals(NotebookEditorMode.EDIT, currentMode())
    // At column 0 of the cell's first line, neither moving left nor moving up with a selection
    // leaves the cell, so the caret stays at (3, 0).
    key("EditorLeft")
    key("EditorUpWithSelection")
    assertEquals(LogicalPosition(3, 0), editor.caretModel.logicalPosition)
    key("EditorTextEnd")
    assertEquals(LogicalPosition(4, 8), editor.caretModel.logicalPosition) // the end of `print(x)`, not of the text
    key("EditorRight")
    assertEquals(LogicalPosition(4, 8), editor.caretModel.logicalPosition)
    // None of the keys may change the document.
    assertEquals(text, editor.document.text)
  }
}
