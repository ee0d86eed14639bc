/*
 * Runs the notebook editor's line editing on a notebook of three cells, a markdown cell, a
 * four-line Python cell and a one-line cell, each opened by a marker line. openNotebook gives
 * every test a new application, project and editor in edit mode. key runs the handler registered
 * for an editor action id, and action runs a registered action and records its id as the last
 * performed one. Assertions compare the whole document text, so every expected string also shows
 * where the markers ended up.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.actions

import com.intellij.ide.DataManager
import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.ex.ActionManagerEx
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.LogicalPosition
import com.intellij.openapi.editor.actionSystem.EditorActionManager
import com.intellij.openapi.editor.ex.DocumentEx
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.ide.CopyPasteManager
import com.intellij.openapi.project.ProjectLocator
import com.intellij.openapi.project.impl.ProjectImpl
import com.intellij.openapi.vfs.VirtualFileManager
import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.StringSelection
import java.io.File
import java.nio.file.Files
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import org.jetbrains.plugins.notebooks.ui.editor.actions.command.mode.NotebookEditorMode
import org.jetbrains.plugins.notebooks.ui.editor.actions.command.mode.setMode
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.getCellSelectionModel

/** The line actions of the notebook editor, run as the host runs them: the registered handlers, movers and actions. */
class JupyterLineActionsTest {
  /**
   * Set anew by openNotebook before each test.
   */
  private lateinit var editor: EditorImpl

  @BeforeTest
  fun openNotebook() {
    val dir = Files.createTempDirectory("lineactions").toFile()
    val plugin = PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)
    ApplicationManager.setApplication(Application(plugin))
    // The new project is also stored as ProjectLocator.openProject.
    val project = ProjectImpl(dir, plugin).also { ProjectLocator.openProject = it }
    val ipynb = File(dir, "lines.ipynb").apply { writeText(NOTEBOOK) }
    val file = VirtualFileManager.getInstance().findFileByUrl("notebook://${ipynb.path}")!!
    editor = EditorImpl(FileDocumentManager.getInstance().getDocument(file) as DocumentEx, project, file)
    // Edit mode lets keys change the text; the Select All test switches to command mode itself.
    setMode(NotebookEditorMode.EDIT)
    // Cleared so no id recorded by an earlier test is seen as the last performed action.
    ActionManagerEx.getInstanceEx().lastPreformedActionId = null
  }

  private val text get() = editor.document.text

  private fun caret(line: Int, column: Int = 0) = editor.caretModel.moveToLogicalPosition(LogicalPosition(line, column))

  private fun key(id: String) =
    EditorActionManager.getInstance().getActionHandler(id).execute(editor, null, DataManager.getInstance().getDataContext(editor.contentComponent))

  private fun action(id: String) {
    ActionManager.getInstance().getAction(id)!!.actionPerformed(AnActionEvent(editor.project, DataManager.getInstance().getDataContext(editor.contentComponent)))
    // Recorded after the action ran, so the next action sees this one as the last performed.
    ActionManagerEx.getInstanceEx().lastPreformedActionId = id
  }

  @Test
  fun `Move Line swaps lines inside a cell and moves a cell's first line into the code cell above, never the marker`() {
    caret(5)
    key("MoveLineUp")
    assertEquals("#%% md\n# Lines\ntext\n#%%\nif a:\na = 1\n    b = 2\nc = 3\n#%%\nd = 4", text)
    assertEquals(4, editor.caretModel.logicalPosition.line)
    caret(9)
    key("MoveLineUp")
    assertEquals("#%% md\n# Lines\ntext\n#%%\nif a:\na = 1\n    b = 2\nc = 3\nd = 4\n#%%\n", text)
    caret(4)
    key("MoveLineUp") // no code cell above the first one
    assertEquals("#%% md\n# Lines\ntext\n#%%\nif a:\na = 1\n    b = 2\nc = 3\nd = 4\n#%%\n", text)
  }

  @Test
  fun `Move Statement moves a Python statement with its block, a markdown line by the fallback mover, within the cell`() {
    caret(4)
    key("MoveStatementDown")
    assertEquals("#%% md\n# Lines\ntext\n#%%\nif a:\n    b = 2\na = 1\nc = 3\n#%%\nd = 4", text)
    caret(7)
    key("MoveStatementDown") // the last statement of the cell goes below the next cell's marker
    assertEquals("#%% md\n# Lines\ntext\n#%%\nif a:\n    b = 2\na = 1\n#%%\nc = 3\nd = 4", text)
    // "# Lines" moves below "text"; the second call changes nothing because it is then the cell's
    // last line.
    caret(1)
    key("MoveStatementDown") // to the cell's last line
    assertEquals("#%% md\ntext\n# Lines\n#%%\nif a:\n    b = 2\na = 1\n#%%\nc = 3\nd = 4", text)
    key("MoveStatementDown")
    assertEquals("#%% md\ntext\n# Lines\n#%%\nif a:\n    b = 2\na = 1\n#%%\nc = 3\nd = 4", text)
  }

  @Test
  fun `Move Statement takes the block's lines that begin with a name along`() {
    // The inserted "    print(b)" makes the if block two indented lines long, and both move with
    // it.
    editor.document.insertString(text.indexOf("c = 3"), "    print(b)\n")
    caret(5)
    key("MoveStatementDown")
    assertEquals("#%% md\n# Lines\ntext\n#%%\na = 1\nc = 3\nif a:\n    b = 2\n    print(b)\n#%%\nd = 4", text)
  }

  @Test
  fun `Delete Line deletes the lines of the caret but the marker line, and the line break before the next marker`() {
    caret(3)
    key("EditorDeleteLine")
    assertEquals(NOTEBOOK_TEXT, text)
    caret(7)
    key("EditorDeleteLine")
    assertEquals("#%% md\n# Lines\ntext\n#%%\na = 1\nif a:\n    b = 2\n#%%\nd = 4", text)
  }

  @Test
  fun `Cut without a selection copies the caret's line and deletes it, keeping the line break before the next marker`() {
    // Column 2 is inside "c = 3"; the clipboard gets the line with its break.
    caret(7, 2)
    key("EditorCut")
    assertEquals("c = 3\n", CopyPasteManager.getInstance().contents!!.getTransferData(DataFlavor.stringFlavor))
    assertEquals("#%% md\n# Lines\ntext\n#%%\na = 1\nif a:\n    b = 2\n#%%\nd = 4", text)
  }

  @Test
  fun `Comment with Line Comment comments the selected code lines with the cell language's prefix and back`() {
    editor.selectionModel.setSelection(text.indexOf("if a:"), text.indexOf("c = 3"))
    action("CommentByLineComment")
    assertEquals("#%% md\n# Lines\ntext\n#%%\na = 1\n# if a:\n#     b = 2\nc = 3\n#%%\nd = 4", text)
    action("CommentByLineComment")
    assertEquals(NOTEBOOK_TEXT, text)
    editor.selectionModel.removeSelection()
    caret(3)
    action("CommentByLineComment") // a marker line has no commenter
    assertEquals(NOTEBOOK_TEXT, text)
  }

  @Test
  fun `Select All selects the text in edit mode and all cells in command mode, Select Cell Source first the cell then all`() {
    // The first call selects the cell's four source lines without its marker, the second the whole
    // text.
    caret(5)
    action("JupyterSelectSourceAction")
    assertEquals("a = 1\nif a:\n    b = 2\nc = 3", editor.selectionModel.selectedText)
    action("JupyterSelectSourceAction")
    assertEquals(NOTEBOOK_TEXT, editor.selectionModel.selectedText)
    editor.selectionModel.removeSelection()
    // In command mode $SelectAll selects every cell and no text.
    setMode(NotebookEditorMode.COMMAND)
    key("\$SelectAll")
    assertEquals(NotebookCellLines.get(editor).intervals, editor.getCellSelectionModel()!!.selectedCells)
    assertFalse(editor.selectionModel.hasSelection())
    editor.caretModel.removeSecondaryCarets()
    // With the secondary carets gone, the action ends with three carets, as many as the notebook
    // has cells.
    action("JupyterSelectSourceAction") // the same in command mode
    assertEquals(3, editor.caretModel.caretCount)
  }

  @Test
  fun `Paste into a notebook drops the cell markers of the copied text`() {
    // The clipboard holds a "#%% md" marker line between two code lines; caret (9, 5) is the end
    // of "d = 4".
    CopyPasteManager.getInstance().setContents(StringSelection("\ne = 5\n#%% md\nf = 6"))
    caret(9, 5)
    key("EditorPaste")
    assertEquals("$NOTEBOOK_TEXT\ne = 5\nf = 6", text)
  }

  @Test
  fun `a selection up to the next marker loses its last line break, so deleting a cell's text keeps an empty line`() {
    // The selection runs through the break before the next marker; deleting keeps that break, so
    // the cell holds one empty line.
    editor.selectionModel.setSelection(text.indexOf("a = 1"), text.indexOf("#%%\nd"))
    key("EditorDelete")
    assertEquals("#%% md\n# Lines\ntext\n#%%\n\n#%%\nd = 4", text)
  }

  @Test
  fun `improved selection shifts a selection of whole lines left, keeps one from the marker, and cuts the break otherwise`() {
    val cellEnd = text.indexOf("#%%\nd")
    // A selection of whole lines from "if a:" up to the marker shifts left by one, taking the
    // break before it and leaving the one before the marker.
    assertEquals(text.indexOf("if a:") - 1 to cellEnd - 1, JupyterCutHandler.improvedSelection(editor, text.indexOf("if a:"), cellEnd).let { it.startOffset to it.endOffset })
    // Starting at the marker itself, the range comes back unchanged.
    assertEquals(text.indexOf("#%%\na") to cellEnd, JupyterCutHandler.improvedSelection(editor, text.indexOf("#%%\na"), cellEnd).let { it.startOffset to it.endOffset })
    // Starting right after the marker, the start stays, so the marker's break is kept, and only
    // the end moves back by one.
    assertEquals(text.indexOf("a = 1") to cellEnd - 1, JupyterCutHandler.improvedSelection(editor, text.indexOf("a = 1"), cellEnd).let { it.startOffset to it.endOffset })
    // Offsets 5 to 9 run from inside "#%% md" into "# Lines", not over whole lines, and come back
    // unchanged.
    assertEquals(5 to 9, JupyterCutHandler.improvedSelection(editor, 5, 9).let { it.startOffset to it.endOffset })
  }

  @Test
  fun `the fallback mover keeps a block within the cell's content lines`() {
    val cell = NotebookCellLines.get(editor).intervals[1] // lines 3..7, the marker at 3
    assertTrue(linesInTheSameCell(cell, 6..6, 7))
    assertFalse(linesInTheSameCell(cell, 7..7, 8))
    assertFalse(linesInTheSameCell(cell, 4..4, 3))
    assertFalse(linesInTheSameCell(cell, 3..3, 4))
    assertTrue(linesInTheSameCell(cell, 5..6, 7))
    editor.document.insertString(text.indexOf("#%%\na"), "more\nmost\n")
    editor.selectionModel.setSelection(text.indexOf("# Lines"), text.indexOf("\nmore"))
    key("MoveStatementDown")
    assertEquals("#%% md\nmore\n# Lines\ntext\nmost\n#%%\na = 1\nif a:\n    b = 2\nc = 3\n#%%\nd = 4", text)
  }

  @Test
  fun `interleaved line ranges of carets merge when they touch or overlap`() {
    assertEquals(listOf(listOf("a", "b") to 1..4, listOf("c") to 6..6), mergeInterleaved(listOf("a" to 1..2, "b" to 3..4, "c" to 6..6)))
  }

  companion object {
    /**
     * The python kernelspec makes code cells Python, whose line comment prefix is "#".
     */
    const val NOTEBOOK = """{"cells": [{"cell_type": "markdown", "id": "m1", "metadata": {}, "source": ["# Lines\n", "text"]},
 {"cell_type": "code", "execution_count": null, "id": "c1", "metadata": {}, "outputs": [], "source": ["a = 1\n", "if a:\n", "    b = 2\n", "c = 3"]},
 {"cell_type": "code", "execution_count": null, "id": "c2", "metadata": {}, "outputs": [], "source": ["d = 4"]}],
 "metadata": {"kernelspec": {"display_name": "Python 3", "language": "python", "name": "python3"}}, "nbformat": 4, "nbformat_minor": 5}"""

    const val NOTEBOOK_TEXT = "#%% md\n# Lines\ntext\n#%%\na = 1\nif a:\n    b = 2\nc = 3\n#%%\nd = 4"
  }
}
