/*
 * Tests of the kernel variables view and of introspection text cleanup. The first test runs one
 * cell on a JupyterTestServer through JupyterCellExecutionManager. It then polls the Jupyter tool
 * window's "Variables: v.ipynb" tab until its debugger tree has children. The second test feeds a
 * quoted, escaped string straight to reformatIntrospectionText.
 */
package org.jetbrains.plugins.notebooks.jupyter.variables

import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.xdebugger.impl.ui.tree.XDebuggerTree
import kotlin.test.Test
import kotlin.test.assertEquals
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterTestServer
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterCellExecutionManager
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterExecutionTask
import org.jetbrains.plugins.notebooks.jupyter.variables.introspect.reformatIntrospectionText
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointerFactory

class JupyterVariablesTest {
  @Test
  fun `after a cell runs, the notebook's tab of the variables view shows the kernel's variables with their types and values`() {
    ApplicationManager.setApplication(Application(PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)))
    JupyterTestServer().use { server ->
      val (project, notebook) = server.notebookProject("v.ipynb", "import numpy as np; a = 1; b = [1, 2]")
      // The notebook's document has exactly one cell interval, which single() requires; the
      // pointer ties the task to that cell.
      val file = BackedNotebookVirtualFile.find(notebook)!!
      val document = FileDocumentManager.getInstance().getDocument(file.virtualFile)!!
      val pointer = NotebookIntervalPointerFactory.get(project, document).create(NotebookCellLines.get(document).intervals.single())
      // The task runs in the background, so the test does not wait on it here and the view is
      // polled below.
      JupyterCellExecutionManager.getInstance(project).submitTasks(listOf(
        JupyterExecutionTask("import numpy as np; a = 1; b = [1, 2]", JupyterExecutionTask.Options.cellExecution(pointer), {}, notebookVirtualFile = file, project = project)))

      // The cell's end refreshes the kernel's variables, and the view's tab for the notebook shows them.
      var shown = emptyList<String>()
      // The tab and tree can appear at different times, so each round searches them again, every
      // 500 ms for up to 60 seconds.
      val deadline = System.currentTimeMillis() + 60_000
      while (shown.isEmpty() && System.currentTimeMillis() < deadline) {
        Thread.sleep(500)
        val tab = ToolWindowManager.getInstance(project).getToolWindow("Jupyter")?.contentManager?.findContent("Variables: v.ipynb")
        // Depth-first search of the tab's components for XDebuggerTree instances; the first found
        // is read.
        fun trees(c: java.awt.Component): List<XDebuggerTree> = if (c is XDebuggerTree) listOf(c) else (c as? java.awt.Container)?.components.orEmpty().flatMap(::trees)
        shown = tab?.component?.let(::trees)?.firstOrNull()?.root?.children.orEmpty().map { it.toString() }
      }
      // A module's `shape` is no tuple (numpy's is a function): the module has no shape and the others stay
      assertEquals(listOf("a = {int} 1", "b = {list} [1, 2]", "np = {module}"),
                   shown.filter { it.startsWith("a ") || it.startsWith("b ") || it.startsWith("np ") }.map { it.substringBefore(" <") })
    }
  }

  @Test
  fun `introspection text loses its quotes, escapes and colours`() {
    assertEquals("Type: int\nValue: 1", reformatIntrospectionText("\"\\u001b[0;31mType:\\u001b[0m int\\nValue: 1\""))
  }
}
