package org.jetbrains.plugins.notebooks.jupyter.editor.outputs

import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.ex.DocumentEx
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.impl.ProjectImpl
import com.intellij.openapi.vfs.VirtualFileManager
import java.nio.file.Files
import javax.swing.JEditorPane
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines

class JupyterMarkdownOutputComponentFactoryTest {
  @Test
  fun `a saved markdown output, a list of lines, is rendered to HTML with its formulas`() {
    val plugin = PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)
    // The application must be installed before any getInstance lookup below, since those go
    // through ApplicationManager.
    Application(plugin).also(ApplicationManager::setApplication)
    val dir = Files.createTempDirectory("markdown")
    val notebook = dir.resolve("md.ipynb")
    // Inside the raw string, ${'$'} yields a literal dollar sign, so the JSON holds the formula
    // $x^2$.
    Files.writeString(notebook, """
      {"cells": [{"cell_type": "code", "execution_count": 1, "id": "a1", "metadata": {}, "source": ["x"], "outputs": [
        {"output_type": "display_data", "data": {"text/markdown": ["# Title\n", "*it* and ${'$'}x^2${'$'}"], "text/plain": ["md"]}, "metadata": {}}]}],
       "metadata": {}, "nbformat": 4, "nbformat_minor": 5}
    """.trimIndent())
    val project = ProjectImpl(dir.toFile(), plugin)
    val file = VirtualFileManager.getInstance().findFileByUrl("notebook://$notebook")!!
    val editor = EditorImpl(FileDocumentManager.getInstance().getDocument(file) as DocumentEx, project, file)

    // single() asserts exactly one key, so the text/plain alternative of the same output must not
    // yield a second key.
    val key = JupyterOutputDataKeyExtractor().extract(editor, NotebookCellLines.get(editor).intervals[0])!!.single() as JupyterMarkDownKey
    // Lines are joined with no separator, because "# Title\n" already ends with its newline.
    assertEquals("# Title\n*it* and \$x^2\$", key.markdown)

    val html = (JupyterMarkdownOutputComponentFactory().createComponent(editor, key).component as JEditorPane).text
    assertContains(html, Regex("<h1>\\s*Title\\s*</h1>"))
    assertContains(html, "<em>it</em>")
    // The formula becomes a latex element with icon id 0, the first formula of the output.
    assertContains(html, "<latex iconid=\"0\">")
  }
}
