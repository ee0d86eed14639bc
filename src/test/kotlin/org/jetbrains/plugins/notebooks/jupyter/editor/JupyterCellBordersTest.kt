/*
 * Opens a three-cell notebook in an EditorImpl: one markdown cell, one code cell with execution
 * count 3, and one code cell never run. open() then fires editorCreated on every registered editor
 * factory listener and drains the event queue, so the tests see the panels, inlays and gutter that
 * the listeners set up. The tests cover border panels and their buttons, the gutter's execution
 * counts before and after a run, the output inlay for a kernel message, inserting a cell, and
 * disposing the editor once.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor

import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.event.EditorFactoryEvent
import com.intellij.openapi.editor.event.EditorFactoryListener
import com.intellij.openapi.editor.ex.DocumentEx
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.fileEditor.impl.text.TextEditorProvider
import com.intellij.openapi.project.impl.ProjectImpl
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VirtualFileManager
import java.nio.file.Files
import javax.swing.AbstractButton
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.editor.InputExecutionCountGutterRenderer
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterCellExecutionListener
import org.jetbrains.plugins.notebooks.ui.visualization.NotebookAboveCellDelimiterPanel
import org.jetbrains.plugins.notebooks.visualization.ui.ComponentInlayRenderer
import com.fasterxml.jackson.databind.node.ObjectNode
import org.jetbrains.plugins.notebooks.jackson
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterCellExecutionManager
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterExecutionTask
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessageBase
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterProtocolSchemaFactory
import org.jetbrains.plugins.notebooks.visualization.NotebookCellInlayManager
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointerFactory
import org.jetbrains.plugins.notebooks.visualization.outputs.NotebookOutputInlayController

/** A notebook opened in an editor, set up as the host does when the editor is made: the cells' borders and the gutter. */
class JupyterCellBordersTest {
  /**
   * Each call installs a new application and writes the notebook to a new temporary directory, so
   * the tests share no editor state.
   */
  private fun open(): EditorImpl {
    val plugin = PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)
    Application(plugin).also(ApplicationManager::setApplication)
    val dir = Files.createTempDirectory("borders")
    val notebook = dir.resolve("b.ipynb")
    Files.writeString(notebook, """
      {"cells": [{"cell_type": "markdown", "id": "m1", "metadata": {}, "source": ["# Title"]},
                 {"cell_type": "code", "execution_count": 3, "id": "a1", "metadata": {}, "source": ["x = 1"], "outputs": []},
                 {"cell_type": "code", "execution_count": null, "id": "a2", "metadata": {}, "source": ["y = 2"], "outputs": []}],
       "metadata": {}, "nbformat": 4, "nbformat_minor": 5}
    """.trimIndent())
    val project = ProjectImpl(dir.toFile(), plugin)
    val file = VirtualFileManager.getInstance().findFileByUrl("notebook://$notebook")!!
    val editor = EditorImpl(FileDocumentManager.getInstance().getDocument(file) as DocumentEx, project, file)
    ExtensionPointName<EditorFactoryListener>("com.intellij.editorFactoryListener").extensionList.forEach { it.editorCreated(EditorFactoryEvent(editor)) }
    // invokeAndWait with an empty block returns only after everything the listeners posted to the
    // event thread has run.
    java.awt.EventQueue.invokeAndWait {}
    return editor
  }

  /**
   * Only block inlays with a ComponentInlayRenderer are kept, mapped to their Swing components.
   */
  private fun panels(editor: EditorImpl) =
    editor.inlayModel.getBlockElementsInRange(0, editor.document.textLength).mapNotNull { (it.renderer as? ComponentInlayRenderer<*>)?.component }

  private fun buttons(panel: java.awt.Container) = panel.components.filterIsInstance<AbstractButton>()

  /**
   * Each pair is the first line of a gutter execution count with its text.
   */
  private fun counts(editor: EditorImpl) = editor.markupModel.allHighlighters.mapNotNull { it.lineMarkerRenderer as? InputExecutionCountGutterRenderer }
    .map { it.lines.first to it.text }

  @Test
  fun `disposing the notebook editor disposes its text editor once`() {
    val editor = open()
    val textEditor = TextEditorProvider.getInstance().createEditor(editor.project!!, editor.virtualFile!!) as TextEditor
    var disposed = 0
    // The delegate counts dispose() calls and still disposes the real text editor.
    val notebookEditor = JupyterFileEditor.createJupyterFileEditor(editor.project!!, object : TextEditor by textEditor {
      override fun dispose() {
        disposed++
        textEditor.dispose()
      }
    })
    Disposer.dispose(notebookEditor)
    // Exactly one call: disposing the notebook editor must not dispose the wrapped editor twice.
    assertEquals(1, disposed)
  }

  @Test
  fun `a notebook's editor is set up with the cells' border panels`() {
    val editor = open()
    assertTrue(editor.isJupyterInitialized)
    val panels = panels(editor)
    // Of the delimiter panels above cells, two carry buttons.
    assertEquals(2, panels.filterIsInstance<NotebookAboveCellDelimiterPanel>().count { buttons(it).isNotEmpty() })
    val belowLast = panels.filterIsInstance<JupyterCellBorderPanel>().single()
    assertEquals(listOf("+ Code", "+ Markdown", "+ SQL"), buttons(belowLast).map { it.text })
    // All three add-cell buttons of the last border are visible without hovering.
    assertTrue(buttons(belowLast).all { it.isVisible })
  }

  @Test
  fun `the gutter shows each code cell's execution count, again after a run`() {
    val editor = open()
    assertEquals(listOf(2 to "3", 4 to "_"), counts(editor).sortedBy { it.first })

    val notebookFile = BackedNotebookVirtualFile(editor.virtualFile!!)
    // cells[2] is the second code cell; after executionFinished is published, its gutter text
    // follows the new count.
    notebookFile.getNotebook().cells[2].executionCount = 4
    editor.project!!.messageBus.syncPublisher(JupyterCellExecutionListener.TOPIC).executionFinished(notebookFile)
    java.awt.EventQueue.invokeAndWait {} // the gutter follows on the event thread
    assertEquals(listOf(2 to "3", 4 to "4"), counts(editor).sortedBy { it.first })
  }

  @Test
  fun `a kernel's output for a cell shows in the cell's output inlay`() {
    val editor = open()
    val project = editor.project!!
    val file = BackedNotebookVirtualFile(editor.virtualFile!!)
    // intervals[2] is the third cell, "y = 2"; the pointer tracks it for the execution task.
    val interval = NotebookCellLines.get(editor).intervals[2]
    val pointer = NotebookIntervalPointerFactory.get(editor).create(interval)
    val task = JupyterExecutionTask("y = 2", JupyterExecutionTask.Options.cellExecution(pointer), {}, notebookVirtualFile = file, project = project)
    // A minimal stream message carrying "2" on stdout, with an empty parent header.
    val stream = jackson.readTree("""{"header": {"msg_type": "stream"}, "parent_header": {}, "content": {"name": "stdout", "text": "2"}}""")
    val message = JupyterMessageBase(stream as ObjectNode, emptyList(), JupyterProtocolSchemaFactory.createSchema())
    JupyterCellExecutionManager.getInstance(project).updateNotebook(task, pointer, message, project, true)
    assertTrue(NotebookCellInlayManager.get(editor)!!.inlaysForInterval(interval).any { it is NotebookOutputInlayController })
  }

  @Test
  fun `the add-cell button below the last cell inserts a code cell after it`() {
    val editor = open()
    // The caret goes to the end, so the new cell is inserted after the last one.
    editor.caretModel.moveToOffset(editor.document.textLength)
    val belowLast = panels(editor).filterIsInstance<JupyterCellBorderPanel>().single()
    buttons(belowLast).first { it.text == "+ Code" }.doClick()

    // A new empty code cell appears as a trailing "#%%\n" line, and the notebook model has four
    // cells.
    assertEquals("#%% md\n# Title\n#%%\nx = 1\n#%%\ny = 2\n#%%\n", editor.document.text)
    assertEquals(listOf("markdown", "code", "code", "code"),
                 BackedNotebookVirtualFile(editor.virtualFile!!).getNotebook().cells.map { it.cellType.name.lowercase() })
  }
}
