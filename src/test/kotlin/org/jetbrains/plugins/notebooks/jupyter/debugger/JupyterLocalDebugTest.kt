/*
 * Debugs the one code cell of a local notebook through the registered debug action, against a real
 * notebook server. A line breakpoint must stop the cell with only a among its locals. A step over
 * must stop one line later with a and b, and paint b's value as an inline inlay on the breakpoint
 * line. Resuming must let the session end. The local helpers stop and shown poll for their result
 * and read the debugger tree and the editor's inlays on the event thread.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger

import com.intellij.ide.DataManager
import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.XDebuggerManager
import com.intellij.xdebugger.impl.inline.InlineDebugRenderer
import com.intellij.xdebugger.impl.ui.tree.XDebuggerTree
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.editor.settings.JupyterDSSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterTestServer
import org.jetbrains.plugins.notebooks.jupyter.editor.JupyterDSFileEditorProvider
import org.jetbrains.plugins.notebooks.jupyter.editor.getCells

class JupyterLocalDebugTest {
  @Test
  fun `a local notebook's cell stops at its breakpoint with the frame's locals, a step moves on with inline values, and the session ends with the cell`() {
    ApplicationManager.setApplication(Application(PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)))
    // Inline values must be on for the step to paint the inlays that shown() reads.
    JupyterDSSettings.getInstance().showInlineValues = true
    JupyterTestServer().use { server ->
      val (project, origin) = server.notebookProject("d.ipynb", "a = 1\nb = [1, 2]\nc = a + len(b)\n")
      // The cast throws ClassCastException if the provider creates an editor that is not a
      // TextEditor.
      val editor = (JupyterDSFileEditorProvider().createEditor(project, origin) as TextEditor).editor
      // The breakpoint is set on the url of this notebook file, not of the .ipynb origin.
      val file = BackedNotebookVirtualFile.find(origin)!!
      val cell = getCells(project, file)!!.single()
      // Two lines below the line where the cell's range starts; the asserts expect only a defined
      // there and a and b one line later, which puts this line on b = [1, 2].
      val secondLine = editor.document.getLineNumber(cell.textRange.startOffset) + 2
      XDebuggerManager.getInstance(project).breakpointManager.addLineBreakpoint(JupyterLineBreakpointType(), file.virtualFile.url, secondLine, null)

      // The user's action on the cell at the caret, on the event thread: it picks the runner for a local notebook and interpreter
      editor.caretModel.moveToOffset(cell.textRange.endOffset - 1)
      // invokeAndWait returns only after the action ran, so the session the action starts is
      // expected to exist when currentSession is read next; the !! throws otherwise.
      java.awt.EventQueue.invokeAndWait {
        ActionManager.getInstance().getAction("JupyterDebugAction").actionPerformed(AnActionEvent(project, DataManager.getInstance().getDataContext(editor.contentComponent)))
      }
      val session = XDebuggerManager.getInstance(project).currentSession!!
      // Waits up to 60 000 ms for a stack frame, then returns its line and the locals named a, b
      // or c as the tree prints them; the !! throws if no frame came.
      fun stop(session: XDebugSession): Pair<Int, List<String>> {
        val deadline = System.currentTimeMillis() + 60_000
        while (session.currentStackFrame == null && System.currentTimeMillis() < deadline) Thread.sleep(100)
        val frame = session.currentStackFrame!!
        // On the event thread, as the session builds its tree: the repaint that loading the frame posts runs after the values have their nodes
        val locals = mutableListOf<String>().also { locals ->
          java.awt.EventQueue.invokeAndWait { XDebuggerTree(project, frame).also { it.rebuild() }.root.children.mapTo(locals) { it.toString() } }
        }
        // Only entries such as "a = {int} 1" pass the regex, so other nodes of the tree drop out
        // of the comparison.
        return frame.sourcePosition!!.line to locals.filter { it.matches(Regex("[abc] = .*")) }
      }
      assertEquals(secondLine to listOf("a = {int} 1"), stop(session))
      // false keeps breakpoints enabled during the step.
      session.stepOver(false)
      // After the step, b has been assigned, so the locals grow from one entry to two.
      assertEquals(secondLine + 1 to listOf("a = {int} 1", "b = {list} [1, 2]"), stop(session))
      // The step's stop paints its values in the cell too (on the event thread, which clears and paints at once)
      fun shown() = mutableListOf<String>().also { shown ->
        java.awt.EventQueue.invokeAndWait {
          editor.inlayModel.getAfterLineEndElementsInRange(0, editor.document.textLength, InlineDebugRenderer::class.java)
            .mapTo(shown) { "${editor.document.getLineNumber(it.offset)}: ${it.renderer}" }
        }
      }
      // Inlays may appear after the stop is seen, so shown() is polled for up to 10 000 ms until
      // it is not empty.
      val painted = System.currentTimeMillis() + 10_000
      while (shown().isEmpty() && System.currentTimeMillis() < painted) Thread.sleep(100)
      // Only b's line is expected to carry an inlay, with the renderer printing b's type and size.
      assertEquals(listOf("$secondLine: b = list (2)"), shown())
      // No breakpoint lies after the current line, so the cell runs to its end and the session is
      // expected to stop within 60 000 ms.
      session.resume()
      val deadline = System.currentTimeMillis() + 60_000
      while (!session.isStopped && System.currentTimeMillis() < deadline) Thread.sleep(100)
      assertTrue(session.isStopped)
    }
  }
}
