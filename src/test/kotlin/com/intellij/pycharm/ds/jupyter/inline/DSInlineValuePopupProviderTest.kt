/*
 * Runs a Jupyter test server and executes one cell defining pandas objects and a number. It then
 * checks which kernel values the table popup provider accepts and the size it prints for each
 * popup. The cell is submitted through a pointer to the notebook's only cell. The kernel's
 * variables are polled until n evaluates. A debug session and an editor are then made, and each
 * name is evaluated into a node that is offered to the provider while standard output is captured.
 */
package com.intellij.pycharm.ds.jupyter.inline

import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.ex.DocumentEx
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.xdebugger.XDebuggerManager
import com.intellij.xdebugger.impl.XDebugSessionImpl
import com.intellij.xdebugger.impl.breakpoints.XBreakpointManagerImpl
import com.intellij.xdebugger.impl.XSourcePositionImpl
import com.intellij.xdebugger.impl.evaluate.quick.XDebuggerTreeCreator
import com.intellij.xdebugger.impl.inline.InlineValuePopupProvider
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import kotlin.test.Test
import kotlin.test.assertEquals
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterTestServer
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterCellExecutionManager
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterExecutionTask
import org.jetbrains.plugins.notebooks.jupyter.variables.JupyterVarsFrameAccessor
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointerFactory

class DSInlineValuePopupProviderTest {
  @Test
  fun `a kernel value with a shape opens a table popup sized by its columns and rows, up to ten of each`() {
    ApplicationManager.setApplication(Application(PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)))
    // use closes the server when the block ends, even on failure.
    JupyterTestServer().use { server ->
      val code = "import pandas; df = pandas.DataFrame({c: [1, 2, 3] for c in 'abcd'}); s = pandas.Series(range(5)); " +
                 "big = pandas.DataFrame({c: range(20) for c in 'abcdefghijkl'}); n = 1"
      val (project, notebook) = server.notebookProject("p.ipynb", code)
      val file = BackedNotebookVirtualFile.find(notebook)!!
      val document = FileDocumentManager.getInstance().getDocument(file.virtualFile)!!
      // single() requires the notebook to hold exactly one cell.
      val pointer = NotebookIntervalPointerFactory.get(project, document).create(NotebookCellLines.get(document).intervals.single())
      // Submission returns before the kernel has run the code, hence the polling below.
      JupyterCellExecutionManager.getInstance(project).submitTasks(listOf(
        JupyterExecutionTask(code, JupyterExecutionTask.Options.cellExecution(pointer), {}, notebookVirtualFile = file, project = project)))

      val accessor = JupyterVarsFrameAccessor(project, file.virtualFile, null)
      // Polls every half second until evaluating n stops throwing or 60 seconds pass.
      val deadline = System.currentTimeMillis() + 60_000
      while (runCatching { accessor.evaluate("n", false, false) }.isFailure && System.currentTimeMillis() < deadline) Thread.sleep(500)
      val provider = InlineValuePopupProvider.EP_NAME.extensionList.filterIsInstance<DSInlineValuePopupProvider>().single()
      val session = XDebugSessionImpl(project, "p.ipynb", XDebuggerManager.getInstance(project).breakpointManager as XBreakpointManagerImpl)
      val editor = EditorImpl(document as DocumentEx, project, file.virtualFile)
      // Returns "none" for a value the provider rejects. Otherwise it captures output while the
      // popup shows and returns the one trimmed line that starts with "size".
      fun popup(name: String): String {
        val node = XValueNodeImpl(name, accessor.evaluate(name, false, false))
        if (!provider.accepts(node)) return "none"
        val out = ByteArrayOutputStream()
        val stdout = System.out
        // Autoflush makes the size line land in the buffer before it is read.
        System.setOut(PrintStream(out, true))
        try {
          provider.showPopup(node, session, XSourcePositionImpl.create(file.virtualFile, 0)!!, XDebuggerTreeCreator(), editor, java.awt.Point(), null)
        }
        finally {
          System.setOut(stdout)
        }
        return out.toString().lines().single { it.trim().startsWith("size") }.trim()
      }
      // (3, 4): four columns, three rows; (5,): one column; (20, 12): ten of each; a number has no shape.
      assertEquals(listOf("size 470x120", "size 470x168", "size 500x288", "none"), listOf("df", "s", "big", "n").map(::popup))
      // An expression rather than a bare name also evaluates, here to the text "1".
      assertEquals("1", accessor.evaluate("""{"k": n}["k"]""", false, false).value)
    }
  }
}
