/*
 * Debugs a notebook cell on a local Jupyter test server. The test sets a line breakpoint on the
 * cell's second code line, starts a remote debug session, and checks the line and locals of the
 * frame it stops in. It then checks that the frame's children end with a batch flagged as last,
 * steps over, and checks the next line's locals. The steps must run in this order: editor,
 * breakpoint, cell positions, then the session.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote

import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.XDebuggerManager
import com.intellij.xdebugger.frame.XCompositeNode
import com.intellij.xdebugger.impl.ui.tree.XDebuggerTree
import com.jetbrains.python.debugger.PyStackFrame
import kotlin.test.Test
import kotlin.test.assertEquals
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.editor.getIntervalPointer
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterTestServer
import org.jetbrains.plugins.notebooks.jupyter.debugger.DebugConnectionNotifier
import org.jetbrains.plugins.notebooks.jupyter.debugger.JupyterDebugCellIdManager
import org.jetbrains.plugins.notebooks.jupyter.debugger.JupyterLineBreakpointType
import org.jetbrains.plugins.notebooks.jupyter.editor.JupyterDSFileEditorProvider
import org.jetbrains.plugins.notebooks.jupyter.editor.getCells

class JupyterRemoteDebugTest {
  @Test
  fun `a breakpoint on the second line of a notebook's cell stops the kernel there, with the frame's locals, and a step moves on`() {
    ApplicationManager.setApplication(Application(PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)))
    JupyterTestServer().use { server ->
      // The first line waits, so that the stop comes after the threads request that waits for it, as the adapter sends it.
      val (project, origin) = server.notebookProject("d.ipynb", "import time; a = 1; time.sleep(1)\nb = [1, 2]\nc = a + len(b)\n")
      val editor = (JupyterDSFileEditorProvider().createEditor(project, origin) as TextEditor).editor
      val file = BackedNotebookVirtualFile.find(origin)!!
      val cell = getCells(project, file)!!.single()
      // Since the locals at the stop hold only a, this line is b's, not yet run, and the next line
      // after it is c's.
      val secondLine = editor.document.getLineNumber(cell.textRange.startOffset) + 2
      XDebuggerManager.getInstance(project).breakpointManager.addLineBreakpoint(JupyterLineBreakpointType(), file.virtualFile.url, secondLine, null)
      JupyterDebugCellIdManager.getInstance(project).updatePositions(project, file, cell)

      val session = JupyterRemoteDebugRunner.getInstance().createDebugSession(project, cell, editor.getIntervalPointer(cell)!!, DebugConnectionNotifier.DoNothing, null) {}
      fun stop(session: XDebugSession): Pair<Int, List<String>> {
        // Polls every 100 ms for up to 60 s; if no frame came, the cast below fails on null.
        val deadline = System.currentTimeMillis() + 60_000
        while (session.currentStackFrame == null && System.currentTimeMillis() < deadline) Thread.sleep(100)
        val frame = session.currentStackFrame as PyStackFrame
        val locals = XDebuggerTree(project, frame).also { it.rebuild() }.root.children.first().children.map { it.toString() }
        // The regex keeps only the cell's own variables a, b and c, so module names such as time
        // do not disturb the comparison.
        return frame.frameInfo.position.line to locals.filter { it.matches(Regex("[abc] = .*")) }
      }
      assertEquals(secondLine to listOf("a = {int} 1"), stop(session))
      // The frame's last batch of children says it is the last, so the node stops waiting.
      val batches = ArrayList<Boolean>()
      session.currentStackFrame!!.computeChildren(XCompositeNode { _, last -> batches += last })
      assertEquals(true, batches.last())
      session.stepOver(false)
      // After one step over, b has been assigned, so it joins a at the next line.
      assertEquals(secondLine + 1 to listOf("a = {int} 1", "b = {list} [1, 2]"), stop(session))
      session.resume()
    }
  }
}
