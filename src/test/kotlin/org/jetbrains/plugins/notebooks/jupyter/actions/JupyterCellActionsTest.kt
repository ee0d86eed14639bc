package org.jetbrains.plugins.notebooks.jupyter.actions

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

/**
 * Tests the Jupyter cell actions on the demo notebook, checking both the cell text and the saved
 * .ipynb. It also tests the action that creates a new notebook file, including its refusal to
 * overwrite a name already in use. A local helper puts the caret on the first match of a text and
 * performs an action with a data context for that spot.
 */
class JupyterCellActionsTest {
  @Test
  fun `clearing the cell's output empties it in the saved notebook, and a cell converted to raw keeps its text`() {
    val (project, ipynb, editor) = NotebookFileSystemTest.openNotebookEditor()
    // Without this listener the edits would not reach the notebook that is saved.
    JupyterIntervalPointerChangeListener.install(editor)
    fun run(id: String, at: String) {
      editor.caretModel.moveToOffset(editor.document.text.indexOf(at))
      val event = AnActionEvent(project, DataContext {
        when (it) {
          CommonDataKeys.EDITOR.name -> editor
          CommonDataKeys.VIRTUAL_FILE.name -> editor.virtualFile
          CommonDataKeys.PROJECT.name -> project
          EDITORS_WITH_OFFSETS_DATA_KEY.name -> listOf(editor to editor.caretModel.offset)
          else -> null
        }
      })
      // The action is updated before it runs, but it is performed whatever the update decided.
      ActionManager.getInstance().getAction(id)!!.also { it.update(event) }.actionPerformed(event)
    }

    run("JupyterClearCellOutputAction", "x = 1")
    // Converting the markdown cell to raw keeps its `# Demo` text unchanged.
    run("JupyterConvertToRawCellAction", "# Demo")
    assertEquals("#%% raw\n# Demo\n#%%\nx = 1\nprint(x)\n#%% raw\nraw text", editor.document.text)
    FileDocumentManager.getInstance().saveAllDocuments()
    val cells = jackson.readTree(ipynb)["cells"]
    assertEquals(listOf("raw", "code", "raw"), cells.map { it["cell_type"].asText() })
    // Clearing the output leaves an empty list of outputs and a JSON null execution count.
    assertEquals(0, cells[1]["outputs"].size())
    assertEquals(true, cells[1]["execution_count"].isNull)
  }

  @Test
  fun `the new notebook action writes the named notebook from the template with the guessed kernel, and no file of a name in use`() {
    val (project, ipynb, _) = NotebookFileSystemTest.openNotebookEditor()
    val file = java.io.File(ipynb.parentFile, "analysis.ipynb")
    // Fills the dialog's "Name:" field with `analysis` and accepts it; the finally block resets
    // both settings so later dialogs are not answered by accident.
    fun create() {
      com.intellij.openapi.ui.DialogWrapper.answer = "OK"
      com.intellij.openapi.ui.DialogWrapper.fills = listOf("Name:" to "analysis")
      try {
        ActionManager.getInstance().getAction("JupyterCreateFileAction")!!.actionPerformed(AnActionEvent(project, DataContext { null }))
      }
      finally {
        com.intellij.openapi.ui.DialogWrapper.answer = "Cancel"
        com.intellij.openapi.ui.DialogWrapper.fills = emptyList()
      }
    }
    create()
    val created = jackson.readTree(file)
    // The template's kernel is python3, and the new notebook holds a single code cell.
    assertEquals("python3", created["metadata"]["kernelspec"]["name"].asText())
    assertEquals(listOf("code"), created["cells"].map { it["cell_type"].asText() })
    file.writeText("{}")
    create() // the error is shown and the file stays
    // The second create finds the name in use and leaves the `{}` content alone.
    assertEquals("{}", file.readText())
  }
}
