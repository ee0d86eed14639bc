package org.jetbrains.plugins.notebooks.core.impl.file

import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.ex.DocumentEx
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.ProjectLocator
import com.intellij.openapi.project.impl.ProjectImpl
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFileManager
import java.io.File
import java.nio.file.Files
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import org.jetbrains.plugins.notebooks.jackson
import org.jetbrains.plugins.notebooks.jupyter.editor.JupyterIntervalPointerChangeListener

class NotebookFileSystemTest {
  /**
   * Each test instance gets a new temporary folder, so its files never clash with those of another
   * test.
   */
  private val dir = Files.createTempDirectory("notebooks").toFile()

  @BeforeTest
  fun startApplication() {
    val plugin = PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)
    ApplicationManager.setApplication(Application(plugin))
    ProjectLocator.openProject = ProjectImpl(dir, plugin)
  }

  /**
   * Returns null when the file cannot be read as a notebook, which the second test checks with a
   * file that is not JSON.
   */
  private fun open(file: File) = VirtualFileManager.getInstance().findFileByUrl("notebook://${file.path}")

  @Test
  fun `a notebook opens as cell text, saves an edit with its outputs kept, and reloads when it changes on disk`() {
    val ipynb = File(dir, "demo.ipynb").apply { writeText(NOTEBOOK) }
    val file = open(ipynb)!!
    val document = FileDocumentManager.getInstance().getDocument(file)!!
    // The notebook editor keeps the notebook in step with the text.
    JupyterIntervalPointerChangeListener.install(EditorImpl(document as DocumentEx, ProjectLocator.openProject, file))
    // Each cell starts with a `#%%` line, followed by its type for markdown (`md`) and raw cells;
    // the cell sources follow as they are.
    assertEquals("#%% md\n# Demo\n#%%\nx = 1\nprint(x)\n#%% raw\nraw text", document.text)

    // Inserting before `print` lands inside the code cell, between its two source lines.
    WriteCommandAction.runWriteCommandAction(null) { document.insertString(document.text.indexOf("print"), "y = 2\n") }
    java.awt.EventQueue.invokeAndWait {} // the notebook follows the text on the event thread
    FileDocumentManager.getInstance().saveAllDocuments()
    val code = jackson.readTree(ipynb)["cells"][1]
    // The saved source splits the cell into lines, each one but the last keeping its newline.
    assertEquals(listOf("x = 1\n", "y = 2\n", "print(x)"), code["source"].map { it.asText() })
    assertEquals("1\n", code["outputs"][0]["text"][0].asText())

    ipynb.writeText(NOTEBOOK.replace("# Demo", "# Changed"))
    // Moving the modification time forward makes sure the refresh sees the file as newer than the
    // copy already loaded.
    ipynb.setLastModified(ipynb.lastModified() + 2000)
    // A synchronous refresh, so the change is noticed before the next step.
    LocalFileSystem.getInstance().refresh(false)
    // Waits for the reload that the refresh queued on the event thread.
    java.awt.EventQueue.invokeAndWait {}
    assertEquals("#%% md\n# Changed\n#%%\nx = 1\nprint(x)\n#%% raw\nraw text", document.text)
  }

  @Test
  fun `an empty file becomes a notebook of one code cell from the template, a file that is not JSON opens no notebook`() {
    val empty = File(dir, "new.ipynb").apply { writeText("") }
    // An empty .ipynb file is filled from the template on opening, so both the cell text and the
    // file on disk change.
    assertEquals("#%%\n", FileDocumentManager.getInstance().getDocument(open(empty)!!)!!.text)
    assertEquals("python3", jackson.readTree(empty)["metadata"]["kernelspec"]["name"].asText())
    // nbformat 4.5 asks every cell for an id.
    assertEquals(true, jackson.readTree(empty)["cells"][0]["id"]?.isTextual)
    assertNull(open(File(dir, "bad.ipynb").apply { writeText("not json") }))
  }

  companion object {
    /** A project of a new temporary folder, its demo.ipynb holding [NOTEBOOK], and an editor on the notebook's cells. */
    data class OpenNotebook(val project: ProjectImpl, val ipynb: File, val editor: EditorImpl)

    /**
     * Replaces the global application and the open project on every call, so each caller starts
     * from a new temporary folder and a new notebook. No change listener is installed here;
     * callers that save edits install JupyterIntervalPointerChangeListener themselves.
     */
    fun openNotebookEditor(): OpenNotebook {
      val dir = Files.createTempDirectory("notebooks").toFile()
      val plugin = PluginDescriptor(NotebookFileSystemTest::class.java.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)
      ApplicationManager.setApplication(Application(plugin))
      val project = ProjectImpl(dir, plugin).also { ProjectLocator.openProject = it }
      val ipynb = File(dir, "demo.ipynb").apply { writeText(NOTEBOOK) }
      val file = VirtualFileManager.getInstance().findFileByUrl("notebook://${ipynb.path}")!!
      return OpenNotebook(project, ipynb, EditorImpl(FileDocumentManager.getInstance().getDocument(file) as DocumentEx, project, file))
    }

    /**
     * A raw string, so each `\n` in it reaches the JSON parser as an escape and becomes a newline
     * in the cell text. The demo has one markdown cell, one code cell with count 1 and a stdout
     * output, and one raw cell, all under nbformat 4.5 with ids.
     */
    const val NOTEBOOK = """{"cells": [{"cell_type": "markdown", "id": "m1", "metadata": {}, "source": ["# Demo"]},
   {"cell_type": "code", "execution_count": 1, "id": "c1", "metadata": {},
    "outputs": [{"name": "stdout", "output_type": "stream", "text": ["1\n"]}], "source": ["x = 1\n", "print(x)"]},
   {"cell_type": "raw", "id": "r1", "metadata": {}, "source": ["raw text"]}],
  "metadata": {"kernelspec": {"display_name": "Python 3", "language": "python", "name": "python3"}}, "nbformat": 4, "nbformat_minor": 5}"""
  }
}
