/*
 * Starts a test server with a one-cell notebook project and opens the Jupyter console for that
 * notebook. It types "21*2" into the console and runs it through the console's action handler. It
 * then waits until the history notebook's second cell has an execution count, flushes the history
 * to its origin file and reads that file as JSON. It checks the history document's text, a banner
 * cell followed by the new cell, and checks that the saved output is "42".
 */
package org.jetbrains.plugins.notebooks.jupyter.jupyterConsole

import com.fasterxml.jackson.databind.ObjectMapper
import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.impl.EditorImpl
import java.nio.file.Path
import kotlin.test.Test
import kotlin.test.assertEquals
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.core.impl.file.flush
import org.jetbrains.plugins.notebooks.core.impl.file.getNotebook
import org.jetbrains.plugins.notebooks.core.impl.file.getOriginFile
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterTestServer
import org.jetbrains.plugins.notebooks.jupyter.editor.JupyterIntervalPointerChangeListener

class JupyterConsoleTest {
  @Test
  fun `an input of the console runs as a new cell of its history in the notebook's session`() {
    ApplicationManager.setApplication(Application(PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)))
    JupyterTestServer().use { server ->
      val (project, notebook) = server.notebookProject("demo.ipynb", "x = 21")
      val file = BackedNotebookVirtualFile.find(notebook)!!

      val consoles = service<JupyterConsoleService>()
      consoles.showConsoleViewContent(project, file)
      val console = consoles.getConsoleView(file)!!
      // What the notebook editor's set-up installs, which the stand-in host runs only for the editors that the start opens:
      // the history's cells reach its notebook.
      JupyterIntervalPointerChangeListener.install(console.historyViewer as EditorImpl)
      console.editorDocument.setText("21*2")
      // The input text must be set before the execute action runs, since the action reads it from
      // the editor document.
      console.myJupyterConsoleActionHandler.runExecuteAction(console)

      val history = console.tempNotebookVirtualFile!!
      // The deadline is 60 seconds, polled every 200 ms; index 1 is used because cell 0 is the
      // banner cell.
      val deadline = System.currentTimeMillis() + 60_000
      while (getNotebook(history).cells.getOrNull(1)?.executionCount == null && System.currentTimeMillis() < deadline) Thread.sleep(200)
      // flush writes the in-memory history notebook to disk, so the file read next holds the new
      // output.
      flush(history)
      val cells = ObjectMapper().readTree(Path.of(getOriginFile(history).path).toFile())["cells"]
      // trimEnd drops trailing line breaks, so only the two cells' text is compared.
      assertEquals("#%%\nprint(get_ipython().banner)\n#%%\n21*2", console.historyViewer.document.text.trimEnd())
      assertEquals("42", cells[1]["outputs"][0]["data"]["text/plain"].asText())
    }
  }
}
