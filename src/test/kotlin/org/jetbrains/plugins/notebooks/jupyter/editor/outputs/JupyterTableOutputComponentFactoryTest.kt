package org.jetbrains.plugins.notebooks.jupyter.editor.outputs

import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ex.ActionUtil
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.ex.DocumentEx
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.impl.ProjectImpl
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.vfs.VirtualFileManager
import java.nio.file.Files
import java.nio.file.Path
import java.util.Base64
import javax.swing.JComponent
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import org.jetbrains.plugins.notebooks.jupyter.tables.newapi.JupyterTableOutputComponent
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines

class JupyterTableOutputComponentFactoryTest {
  /**
   * The directory is returned too, so that a test can read the files an action writes beside the
   * notebook.
   */
  private fun open(notebookText: String): Pair<Path, EditorImpl> {
    val plugin = PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)
    Application(plugin).also(ApplicationManager::setApplication)
    val dir = Files.createTempDirectory("tables")
    val notebook = dir.resolve("t.ipynb")
    Files.writeString(notebook, notebookText)
    val project = ProjectImpl(dir.toFile(), plugin)
    val file = VirtualFileManager.getInstance().findFileByUrl("notebook://$notebook")!!
    return dir to EditorImpl(FileDocumentManager.getInstance().getDocument(file) as DocumentEx, project, file)
  }

  @Test
  fun `a pandas DataFrame output is shown as a table of its static HTML`() {
    // The HTML table has a header-cell index column plus two data columns, name and n, and two
    // body rows; the index is not counted, which gives 2 rows by 2 columns.
    val (_, editor) = open(cell("""{"output_type": "execute_result", "execution_count": 3, "metadata": {},
      "data": {"text/html": ["<div><table border=\"1\" class=\"dataframe\">\n", "<thead><tr style=\"text-align: right;\"><th></th><th>name</th><th>n</th></tr></thead>\n",
      "<tbody><tr><th>0</th><td>b</td><td>2</td></tr><tr><th>1</th><td>a</td><td>1</td></tr></tbody></table></div>"],
      "text/plain": ["  name  n\n", "0    b  2\n", "1    a  1"]}}"""))
    // single() asserts that the text/html and text/plain alternatives form one key.
    val key = JupyterOutputDataKeyExtractor().extract(editor, NotebookCellLines.get(editor).intervals[0])!!.single() as JupyterTableOutputDataKey

    val component = JupyterTableOutputComponentFactory().createComponent(editor, key)!!.component as JupyterTableOutputComponent
    // The table is loaded on a pooled thread.
    val dimensions = generateSequence { Thread.sleep(50); component.getDimensionText() }.take(100).firstOrNull { it != null }
    assertEquals("2 rows × 2 columns", dimensions)
  }

  @Test
  fun `an image output is saved as a PNG file from its popup action`() {
    val (dir, editor) = open(cell("""{"output_type": "display_data", "metadata": {}, "data": {"image/png": "$PNG", "text/plain": ["<Figure>"]}}"""))
    val key = JupyterOutputDataKeyExtractor().extract(editor, NotebookCellLines.get(editor).intervals[0])!!.single() as JupyterImageOutputDataKey
    val image = JupyterImageOutputComponentFactory().createComponent(editor, key).component as JComponent
    // The output's inlay shows it in the editor, whose data holds the project.
    editor.contentComponent.add(image)

    // Same global dialog answer as in the output-key test, reset in finally.
    DialogWrapper.answer = "Save"
    try {
      ActionUtil.invokeAction(ActionManager.getInstance().getAction("JupyterSaveImageOutputAsAction")!!, image, "EditorTab", null, null)
    }
    finally {
      DialogWrapper.answer = "Cancel"
    }
    // A byte-for-byte match with the base64-decoded constant shows the image is written as stored,
    // not re-encoded.
    assertContentEquals(Base64.getDecoder().decode(PNG), Files.readAllBytes(dir.resolve("output.png")))
  }

  private companion object {
    // A red 4x3 PNG.
    const val PNG = "iVBORw0KGgoAAAANSUhEUgAAAAQAAAADCAIAAAA7ljmRAAAAEElEQVR4nGP4z8AARww4OQD1MQv1NXv7ggAAAABJRU5ErkJggg=="

    /**
     * Every notebook the tests build has one code cell with source "df" and execution count 3,
     * holding the given output.
     */
    fun cell(output: String) = """
      {"cells": [{"cell_type": "code", "execution_count": 3, "id": "a1", "metadata": {}, "source": ["df"], "outputs": [$output]}],
       "metadata": {}, "nbformat": 4, "nbformat_minor": 5}
    """.trimIndent()
  }
}
