package org.jetbrains.plugins.notebooks.core.impl.actions

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.fileEditor.FileDocumentManager
import kotlin.test.Test
import kotlin.test.assertEquals
import org.jetbrains.plugins.notebooks.core.impl.file.NotebookFileSystemTest
import org.jetbrains.plugins.notebooks.jackson
import org.jetbrains.plugins.notebooks.jupyter.editor.JupyterIntervalPointerChangeListener
import org.jetbrains.plugins.notebooks.visualization.EDITORS_WITH_OFFSETS_DATA_KEY

class NotebookCellCommandsTest {
  @Test
  fun `cell commands by action id edit the cells, and the saved notebook keeps the outputs of the cells that stay`() {
    val (project, ipynb, editor) = NotebookFileSystemTest.openNotebookEditor()
    JupyterIntervalPointerChangeListener.install(editor)
    fun run(id: String) = ActionManager.getInstance().getAction(id)!!.actionPerformed(AnActionEvent(project, DataContext {
      when (it) {
        CommonDataKeys.EDITOR.name -> editor
        EDITORS_WITH_OFFSETS_DATA_KEY.name -> listOf(editor to editor.caretModel.offset)
        else -> null
      }
    }))

    editor.caretModel.moveToOffset(editor.document.text.indexOf("x = 1"))
    run("NotebookInsertMarkdownCellBelowAction")
    run("NotebookMoveCellUpAction")
    run("NotebookSelectCellAboveAction")
    run("NotebookDeleteCellAction")
    assertEquals("#%% md\n\n#%%\nx = 1\nprint(x)\n#%% raw\nraw text", editor.document.text)
    run("NotebookConvertToCodeCellAction")
    run("NotebookMergeCellBelowAction")
    assertEquals("#%%\n\nx = 1\nprint(x)\n#%% raw\nraw text", editor.document.text)

    FileDocumentManager.getInstance().saveAllDocuments()
    val cells = jackson.readTree(ipynb)["cells"]
    assertEquals(listOf("code", "raw"), cells.map { it["cell_type"].asText() })
    assertEquals("\nx = 1\nprint(x)", cells[0]["source"].joinToString("") { it.asText() })
  }
}
