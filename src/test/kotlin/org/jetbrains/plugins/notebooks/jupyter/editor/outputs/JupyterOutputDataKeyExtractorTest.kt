/*
 * Loads a notebook whose one code cell has seven outputs of different kinds and extracts its keys.
 * The keys must come out one per output, in order: stdout, stderr and an execute_result as text,
 * then markdown, a PNG image, an unknown MIME type as a browser output, and an error. Some keys
 * are inspected further, and an image component is built to read its collapsed label. Last, a text
 * component is built and its Save As action is run with the global dialog answer preset, writing
 * the output next to the notebook.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs

import com.intellij.execution.process.ProcessOutputType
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
import kotlin.test.Test
import kotlin.test.assertEquals
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.util.TextOutputComponent
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.outputs.statistic.NotebookOutputKeyType

class JupyterOutputDataKeyExtractorTest {
  @Test
  fun `a cell's outputs are laid out by type, an unknown type as a web output, a text output saved as a file`() {
    val plugin = PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)
    Application(plugin).also(ApplicationManager::setApplication)
    val dir = Files.createTempDirectory("outputs")
    val notebook = dir.resolve("outs.ipynb")
    Files.writeString(notebook, NOTEBOOK)
    val project = ProjectImpl(dir.toFile(), plugin)
    val file = VirtualFileManager.getInstance().findFileByUrl("notebook://$notebook")!!
    val editor = EditorImpl(FileDocumentManager.getInstance().getDocument(file) as DocumentEx, project, file)

    val keys = JupyterOutputDataKeyExtractor().extract(editor, NotebookCellLines.get(editor).intervals[0])!!

    // The application/x-custom output maps to BROWSER even though it also carries text/plain.
    assertEquals(listOf(NotebookOutputKeyType.TEXT, NotebookOutputKeyType.TEXT, NotebookOutputKeyType.TEXT, NotebookOutputKeyType.MARKDOWN,
                        NotebookOutputKeyType.IMAGE, NotebookOutputKeyType.BROWSER, NotebookOutputKeyType.ERROR), keys.map { it.statisticKey })
    val stderr = keys[1] as JupyterTextOutputDataKey
    // The stream's "stderr" name selects the STDERR type, and the text stays as its list of lines.
    assertEquals(listOf("warn\n") to ProcessOutputType.STDERR, stderr.strings to stderr.streamType)
    assertEquals(listOf("42"), (keys[2] as JupyterTextOutputDataKey).strings)
    // Here the markdown is a plain JSON string rather than a list, and it reads the same way.
    assertEquals("# Title\n*it*", (keys[3] as JupyterMarkDownKey).markdown)
    val image = JupyterImageOutputComponentFactory().createComponent(editor, keys[4] as JupyterImageOutputDataKey)
    // The label is built from the decoded image's size, 4 by 3 pixels.
    assertEquals("Image 4x3", (image.component as JupyterImageOutputComponentFactory.ImageOutputComponentBase).collapsedText())
    // Every traceback entry but the last gains a trailing "\n": "Traceback" becomes "Traceback\n"
    // while the last entry is unchanged.
    assertEquals(listOf("Traceback\n", "ZeroDivisionError: division by zero"), (keys[6] as JupyterErrorOutputDataKey).traceback)
    // Save As on a text output writes the text of its console's editor
    val text = JupyterTextOutputComponentFactory().createComponent(editor, keys[0] as JupyterTextOutputDataKey).component as TextOutputComponent<*>
    // DialogWrapper.answer is shared global state that confirms the save dialog; the finally block
    // restores "Cancel" so that a later dialog does not save by accident.
    DialogWrapper.answer = "Save"
    try {
      // The console editor's content component is the action's context, from which it finds the
      // output to save.
      ActionUtil.invokeAction(ActionManager.getInstance().getAction("JupyterSaveTextOutputAsAction")!!, text.console.getEditor().contentComponent, "EditorTab", null, null)
    }
    finally {
      DialogWrapper.answer = "Cancel"
    }
    // The file lands as output.txt in the notebook's directory and holds only the stdout text.
    assertEquals("out\n", Files.readString(dir.resolve("output.txt")))
  }

  private companion object {
    // A red 4x3 PNG.
    const val PNG = "iVBORw0KGgoAAAANSUhEUgAAAAQAAAADCAIAAAA7ljmRAAAAEElEQVR4nGP4z8AARww4OQD1MQv1NXv7ggAAAABJRU5ErkJggg=="

    /**
     * "$PNG" interpolates the constant as the base64 payload of the image/png entry.
     */
    val NOTEBOOK = """
      {"cells": [{"cell_type": "code", "execution_count": 1, "id": "a1", "metadata": {}, "source": ["print('x')"], "outputs": [
        {"name": "stdout", "output_type": "stream", "text": ["out\n"]},
        {"name": "stderr", "output_type": "stream", "text": ["warn\n"]},
        {"output_type": "execute_result", "execution_count": 1, "data": {"text/plain": ["42"]}, "metadata": {}},
        {"output_type": "display_data", "data": {"text/markdown": "# Title\n*it*", "text/plain": ["md"]}, "metadata": {}},
        {"output_type": "display_data", "data": {"image/png": "$PNG", "text/plain": ["<Figure>"]}, "metadata": {}},
        {"output_type": "display_data", "data": {"application/x-custom": {"a": 1}, "text/plain": ["custom"]}, "metadata": {}},
        {"output_type": "error", "ename": "ZeroDivisionError", "evalue": "division by zero",
         "traceback": ["Traceback", "ZeroDivisionError: division by zero"]}]}],
       "metadata": {}, "nbformat": 4, "nbformat_minor": 5}
    """.trimIndent()
  }
}
