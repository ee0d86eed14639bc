package org.jetbrains.plugins.notebooks.editor.actions.command.mode

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import kotlin.test.Test
import kotlin.test.assertEquals
import org.jetbrains.plugins.notebooks.core.impl.file.NotebookFileSystemTest
import org.jetbrains.plugins.notebooks.ui.editor.actions.command.mode.NotebookEditorMode
import org.jetbrains.plugins.notebooks.ui.editor.actions.command.mode.currentMode
import org.jetbrains.plugins.notebooks.visualization.EDITORS_WITH_OFFSETS_DATA_KEY

class NotebookEditorModeActionsTest {
  @Test
  fun `the mode actions by id switch a notebook editor between command and edit mode, each only from the other`() {
    val editor = NotebookFileSystemTest.openNotebookEditor().editor
    fun run(id: String): Boolean {
      val action = ActionManager.getInstance().getAction(id)
      val event = action.anActionEventForEditorAction(DataContext {
        when (it) {
          CommonDataKeys.EDITOR.name -> editor
          EDITORS_WITH_OFFSETS_DATA_KEY.name -> listOf(editor to editor.caretModel.offset)
          else -> null
        }
      }, editor,
                                                      editor.keyEventForEditorAction())
      action.update(event)
      if (event.presentation.isEnabled) action.actionPerformed(event)
      return event.presentation.isEnabled
    }

    assertEquals(true, run("JupyterTurnCommandModeOnAction"))
    assertEquals(NotebookEditorMode.COMMAND, currentMode())
    assertEquals(false, run("JupyterTurnCommandModeOnAction"))
    assertEquals(true, run("JupyterTurnEditModeOnAction"))
    assertEquals(NotebookEditorMode.EDIT, currentMode())
  }
}
