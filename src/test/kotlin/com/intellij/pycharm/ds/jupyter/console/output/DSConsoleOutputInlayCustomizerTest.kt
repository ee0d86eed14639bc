/*
 * Tests the Python console output customizer registered by the plugin. Rich outputs are matched to
 * commands by execution count and shown as block inlays in the history viewer, below the line of
 * their command. Two commands are added with counts 1 and 2, and three text outputs arrive for
 * them. The test then reads each inlay's line and text.
 */
package com.intellij.pycharm.ds.jupyter.console.output

import com.intellij.execution.impl.ConsoleViewImpl
import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.impl.ProjectImpl
import com.jetbrains.python.console.PyConsoleOutputCustomizer
import com.jetbrains.python.console.PythonConsoleView
import java.nio.file.Files
import javax.swing.JComponent
import kotlin.test.Test
import kotlin.test.assertEquals
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.util.TextOutputComponent

class DSConsoleOutputInlayCustomizerTest {
  @Test
  fun `the text outputs of a console command are joined in one output inlay below its line, each command's below its own`() {
    val plugin = PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)
    ApplicationManager.setApplication(Application(plugin))
    val console = PythonConsoleView(ProjectImpl(Files.createTempDirectory("pyconsole").toFile(), plugin), "Python Console")
    // The second argument is the execution count that the outputs' "execution_count" values refer
    // to.
    console.addToHistory("21*2", 1)
    console.addToHistory("'ab' * 2", 2)
    // single() fails the test unless exactly one customizer is registered under this extension
    // point.
    val customizer = ApplicationManager.getApplication().getExtensions<PyConsoleOutputCustomizer>("Pythonid.pyConsoleOutputCustomizer").single()
    customizer.showRichOutput(console, mapOf("text/plain" to "4", "execution_count" to "1"))
    // A second text output for count 1 joins the first: "4" then "2" read as "42" in one inlay.
    customizer.showRichOutput(console, mapOf("text/plain" to "2", "execution_count" to "1"))
    customizer.showRichOutput(console, mapOf("text/plain" to "'abab'", "execution_count" to "2"))
    java.awt.EventQueue.invokeAndWait {} // the inlays are made on the event thread
    val document = console.historyViewer.document
    // Each block inlay in the whole history text maps to the text of its line and the text shown
    // in its output console.
    val outputs = console.historyViewer.inlayModel.getBlockElementsInRange(0, document.textLength).map { inlay ->
      val text = (inlay.renderer as JComponent).components.single().let { (it as JComponent).getComponent(0) } as TextOutputComponent<*>
      document.text.lines()[document.getLineNumber(inlay.offset)] to (text.console as ConsoleViewImpl).text
    }
    // Exactly two inlays, in document order, one under each command.
    assertEquals(listOf("21*2" to "42", "'ab' * 2" to "'abab'"), outputs)
  }
}
