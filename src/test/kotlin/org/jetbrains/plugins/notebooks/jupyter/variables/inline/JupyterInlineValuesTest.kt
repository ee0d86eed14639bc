/*
 * Test of inline values: with showInlineValues set globally, one cell is run on a
 * JupyterTestServer through JupyterCellExecutionManager. The editor's after-line-end
 * InlineDebugRenderer inlays are then polled until they appear and compared by line and text.
 */
package org.jetbrains.plugins.notebooks.jupyter.variables.inline

import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.xdebugger.impl.inline.InlineDebugRenderer
import kotlin.test.Test
import kotlin.test.assertEquals
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.editor.settings.JupyterDSSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterTestServer
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterCellExecutionManager
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterExecutionTask
import org.jetbrains.plugins.notebooks.jupyter.editor.JupyterDSFileEditorProvider
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointerFactory

class JupyterInlineValuesTest {
  @Test
  fun `after a cell runs with inline values on, the editor shows the values of the assigned and used names at the ends of their lines`() {
    ApplicationManager.setApplication(Application(PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)))
    // The setting is application-wide and is switched on before the editor is created.
    JupyterDSSettings.getInstance().showInlineValues = true
    JupyterTestServer().use { server ->
      val code = "import pandas as pd\nx = 21\ny = x * 2\ndf = pd.DataFrame({'a': [1, 2, 3], 'b': [4, 5, 6]})"
      val (project, origin) = server.notebookProject("i.ipynb", code)
      // The editor comes from the notebook editor provider, so its inlay model is the one the
      // inline values are drawn into.
      val editor = (JupyterDSFileEditorProvider().createEditor(project, origin) as TextEditor).editor
      val file = BackedNotebookVirtualFile.find(origin)!!
      val pointer = NotebookIntervalPointerFactory.get(project, editor.document).create(NotebookCellLines.get(editor.document).intervals.single())
      JupyterCellExecutionManager.getInstance(project).submitTasks(listOf(
        JupyterExecutionTask(code, JupyterExecutionTask.Options.cellExecution(pointer), {}, notebookVirtualFile = file, project = project)))

      // The cell's end refreshes the kernel's variables; the variables view hands them to the editor's inline values.
      fun shown() = editor.inlayModel.getAfterLineEndElementsInRange(0, editor.document.textLength, InlineDebugRenderer::class.java)
        .sortedBy { it.offset }.map { "${editor.document.getLineNumber(it.offset)}: ${it.renderer}" }
      val deadline = System.currentTimeMillis() + 60_000
      while (shown().isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(500)
      assertEquals(listOf("3: y = {int} 42", "3: x = {int} 21", "4: df = pandas DataFrame (3, 2)"), shown())
    }
  }
}
