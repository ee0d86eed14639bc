/*
 * Opens a notebook of one markdown cell and two code cells in a bare editor and checks two views
 * of it. With markdown rendering on and the cell inlay manager installed, the markdown cell gets
 * an inlay whose HTML holds the rendered heading and emphasis, while its source is folded.
 * Separately, the Jupyter language's execution count provider must report each cell's
 * execution_count and the count of a cell's execute_result output. open() sets up a new
 * application and a fresh notebook for every test.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor

import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.lang.Language
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.ex.DocumentEx
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.impl.ProjectImpl
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VirtualFileManager
import java.nio.file.Files
import javax.swing.JEditorPane
import javax.swing.JScrollPane
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import org.jetbrains.plugins.notebooks.editor.NotebookCellExecutionCountProvider
import org.jetbrains.plugins.notebooks.jupyter.editor.markdown.JupyterMarkdownInlayController
import org.jetbrains.plugins.notebooks.jupyter.editor.markdown.setJupyterMarkdownEnabled
import org.jetbrains.plugins.notebooks.visualization.NotebookCellInlayManager
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines

class JupyterCellInlaysTest {
  private fun open(): EditorImpl {
    val plugin = PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)
    Application(plugin).also(ApplicationManager::setApplication)
    val dir = Files.createTempDirectory("cells")
    val notebook = dir.resolve("c.ipynb")
    // The markdown source lines join to "# Title\nSome *text*"; cell a1 has count 3 but its result
    // has count 4, so the two counts can be told apart; a2 has a null count.
    Files.writeString(notebook, """
      {"cells": [{"cell_type": "markdown", "id": "m1", "metadata": {}, "source": ["# Title\n", "Some *text*"]},
                 {"cell_type": "code", "execution_count": 3, "id": "a1", "metadata": {}, "source": ["x"], "outputs": [
                   {"output_type": "execute_result", "execution_count": 4, "data": {"text/plain": ["1"]}, "metadata": {}}]},
                 {"cell_type": "code", "execution_count": null, "id": "a2", "metadata": {}, "source": ["y"], "outputs": []}],
       "metadata": {}, "nbformat": 4, "nbformat_minor": 5}
    """.trimIndent())
    val project = ProjectImpl(dir.toFile(), plugin)
    val file = VirtualFileManager.getInstance().findFileByUrl("notebook://$notebook")!!
    return EditorImpl(FileDocumentManager.getInstance().getDocument(file) as DocumentEx, project, file)
  }

  @Test
  fun `a markdown cell is rendered by its inlay and its source is folded`() {
    val editor = open()
    // Markdown rendering is switched on before the inlay manager is installed, which the markdown
    // controller found below is expected from.
    setJupyterMarkdownEnabled(true, Disposer.newDisposable())
    NotebookCellInlayManager.install(editor)

    // intervals[0] is the markdown cell; single throws unless exactly one markdown controller is
    // attached to it.
    val controller = NotebookCellInlayManager.get(editor)!!.inlaysForInterval(NotebookCellLines.get(editor).intervals[0]).single { it is JupyterMarkdownInlayController }
    // The inlay's component is a scroll pane whose view is the editor pane holding the rendered
    // HTML.
    val pane = (JupyterMarkdownInlayController.getInlayMarkdownComponent(controller.inlay) as JScrollPane).viewport.view as JEditorPane
    // The regex allows whitespace the HTML renderer may put around the heading's text.
    assertContains(pane.text, Regex("<h1>\\s*Title\\s*</h1>"))
    assertContains(pane.text, "<em>text</em>")
    // Exactly one region is expected to be collapsed: the markdown source without its marker line.
    val folded = editor.foldingModel.allFoldRegions.filter { !it.isExpanded }.map { editor.document.text.substring(it.startOffset, it.endOffset) }
    assertEquals(listOf("# Title\nSome *text*"), folded)
  }

  @Test
  fun `the gutter's execution counts are the cell's count and its result's count`() {
    val editor = open()
    val provider = NotebookCellExecutionCountProvider.forLanguage(Language.findLanguageByID("Jupyter")!!)!!
    // Cell 0 is markdown and cell 2 has a null count, so both give null, while cell 1 gives its
    // count of 3.
    assertEquals(listOf(null, 3, null), (0..2).map { provider.getCellExecutionCount(editor, it) })
    // The output count comes from the execute_result, 4, not from the cell's 3.
    assertEquals(4, provider.getOutputExecutionCount(editor, 1))
  }
}
