package org.jetbrains.plugins.notebooks.jupyter.connections

import com.fasterxml.jackson.databind.ObjectMapper
import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.fileEditor.FileDocumentManager
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.core.impl.file.flush
import org.jetbrains.plugins.notebooks.core.impl.file.getNotebook
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterCellExecutionListener
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterCellExecutionManager
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterExecutionTask
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointerFactory
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeAll
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.test.Test
import kotlin.test.assertEquals
import com.intellij.openapi.editor.ex.DocumentEx
import com.intellij.openapi.editor.impl.EditorImpl
import org.jetbrains.plugins.notebooks.jupyter.editor.JupyterIntervalPointerChangeListener

/**
 * Runs four notebook cells on a Jupyter test server and checks the counts and outputs written to
 * the saved .ipynb. One server is shared by every test in the class: it is started before all of
 * them and closed after.
 */
class JupyterCellExecutionTest {
  companion object {
    private lateinit var server: JupyterTestServer

    @JvmStatic
    @BeforeAll
    fun startServer() {
      ApplicationManager.setApplication(Application(PluginDescriptor(JupyterCellExecutionTest::class.java.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)))
      server = JupyterTestServer()
    }

    @JvmStatic
    @AfterAll
    fun stopServer() = server.close()
  }

  @Test
  fun `the cells of a notebook run on the module's server, and the saved notebook holds their outputs and counts`() {
    val cells = listOf("print(1+1)", "x = 21", "x * 2", "1/0")
    // Builds a project on the server with a notebook whose cells hold these sources, in this
    // order.
    val (project, notebook) = server.notebookProject("demo.ipynb", *cells.toTypedArray())

    val file = BackedNotebookVirtualFile.find(notebook)!!
    val document = FileDocumentManager.getInstance().getDocument(file.virtualFile)!!
    // One interval pointer for each cell, in document order, so zipping the pointers with `cells`
    // pairs each pointer with its own source.
    val pointers = NotebookIntervalPointerFactory.get(project, document).let { factory -> NotebookCellLines.get(document).intervals.map(factory::create) }
    // What the notebook editor's set-up installs: the cells' outputs and counts reach the notebook through it.
    JupyterIntervalPointerChangeListener.install(EditorImpl(document as DocumentEx, project, file.virtualFile))
    val finished = LinkedBlockingQueue<BackedNotebookVirtualFile>()
    // Every finished execution puts the notebook's file into the queue that the loop below waits
    // on.
    project.messageBus.connect().subscribe(JupyterCellExecutionListener.TOPIC, object : JupyterCellExecutionListener {
      override fun executionFinished(notebookVirtualFile: BackedNotebookVirtualFile) = finished.put(notebookVirtualFile)
    })
    val errors = LinkedBlockingQueue<Exception>()
    // Errors from any task go into `errors`, and the assertions print them when the run stalls.
    JupyterCellExecutionManager.getInstance(project).submitTasks(pointers.zip(cells) { pointer, source ->
      JupyterExecutionTask(source, JupyterExecutionTask.Options.cellExecution(pointer), errors::put, notebookVirtualFile = file, project = project)
    })
    // The executions are over when the manager says so after the last cell's reply, which gives it the kernel's fourth
    // count.
    do {
      // A null result after 60 seconds fails the test with the errors collected so far. The loop
      // goes on while the last cell's count is still below four.
      assertEquals(file, finished.poll(60, TimeUnit.SECONDS), "errors: ${errors.toList()}")
    } while (getNotebook(file).cells.last().executionCount != cells.size)
    assertEquals(emptyList(), errors.toList())
    // Writes the notebook to disk before the JSON is read.
    flush(file)

    val saved = ObjectMapper().readTree(notebook.toNioPath().toFile())["cells"]
    // Joins one field across all of a cell's outputs; array fields are concatenated, and outputs
    // without the field add nothing.
    fun output(cell: Int, field: String) = saved[cell]["outputs"].joinToString("") { it[field]?.let { node -> if (node.isArray) node.joinToString("") { it.asText() } else node.asText() }.orEmpty() }
    // The counts run from 1 to 4 in the order the tasks were submitted.
    assertEquals(listOf(1, 2, 3, 4), saved.map { it["execution_count"].asInt() })
    assertEquals("2\n", output(0, "text"))
    // The assignment produces no text output.
    assertEquals("", output(1, "text"))
    // `x * 2` with x = 21 gives 42, which arrives as plain text in the execute result.
    assertEquals("42", saved[2]["outputs"][0]["data"]["text/plain"].asText())
    // 1/0 gives an error output whose name is ZeroDivisionError.
    assertEquals("ZeroDivisionError", output(3, "ename"))
  }
}
