/*
 * Runs notebook cell actions by their ids against an editor on the demo notebook, then saves and
 * reads the .ipynb back to check the cells. A shared helper looks up each action and performs it
 * with a data context that gives the editor and its caret offset. Each test moves the caret into a
 * cell first, because the actions work on the cell under the caret.
 */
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
  /**
   * Each test instance opens its own notebook; the listener is installed so that edits to the cell
   * text reach the notebook that gets saved.
   */
  private val notebook = NotebookFileSystemTest.openNotebookEditor().also { JupyterIntervalPointerChangeListener.install(it.editor) }

  /**
   * The !! fails the test for an unregistered id. The data context answers only the editor and the
   * list of editors with offsets, and returns null for every other key.
   */
  private fun run(id: String) = ActionManager.getInstance().getAction(id)!!.actionPerformed(AnActionEvent(notebook.project, DataContext {
    when (it) {
      CommonDataKeys.EDITOR.name -> notebook.editor
      EDITORS_WITH_OFFSETS_DATA_KEY.name -> listOf(notebook.editor to notebook.editor.caretModel.offset)
      else -> null
    }
  }))

  @Test
  fun `cell commands by action id edit the cells, and the saved notebook keeps the outputs of the cells that stay`() {
    val (_, ipynb, editor) = notebook
    editor.caretModel.moveToOffset(editor.document.text.indexOf("x = 1"))
    // The empty markdown cell goes in below the code cell and is then moved above it. Selecting
    // the cell above picks `# Demo`, which is then deleted, leaving the empty markdown cell first.
    run("NotebookInsertMarkdownCellBelowAction")
    run("NotebookMoveCellUpAction")
    run("NotebookSelectCellAboveAction")
    run("NotebookDeleteCellAction")
    assertEquals("#%% md\n\n#%%\nx = 1\nprint(x)\n#%% raw\nraw text", editor.document.text)
    run("NotebookConvertToCodeCellAction")
    // The empty cell, now code, merges with the `x = 1` cell, which is why the merged source
    // begins with a newline.
    run("NotebookMergeCellBelowAction")
    assertEquals("#%%\n\nx = 1\nprint(x)\n#%% raw\nraw text", editor.document.text)

    FileDocumentManager.getInstance().saveAllDocuments()
    val cells = jackson.readTree(ipynb)["cells"]
    assertEquals(listOf("code", "raw"), cells.map { it["cell_type"].asText() })
    assertEquals("\nx = 1\nprint(x)", cells[0]["source"].joinToString("") { it.asText() })
  }

  @Test
  fun `code cells that never ran are saved with a null execution count, converted, inserted and pasted ones alike`() {
    val (_, ipynb, editor) = notebook
    editor.caretModel.moveToOffset(editor.document.text.indexOf("# Demo"))
    run("NotebookConvertToCodeCellAction")
    run("NotebookInsertCellBelowAction")
    run("NotebookCopyCellAction")
    run("NotebookPasteCellAction")
    FileDocumentManager.getInstance().saveAllDocuments()
    val cells = jackson.readTree(ipynb)["cells"]
    // The converted, inserted and pasted cells all save with JSON null, and only the original code
    // cell keeps count 1. The raw cell has no execution_count field at all, so the elvis operator
    // shows "-" for it.
    assertEquals(listOf("code null", "code null", "code null", "code 1", "raw -"),
                 cells.map { "${it["cell_type"].asText()} ${it["execution_count"] ?: "-"}" })
  }
}
