/*
 * Customizes the Python console so that rich output is rendered inline in the console history
 * viewer. showRichOutput defers its work with invokeLater, flushes pending text, picks the line
 * the output belongs to and passes it on with the console's communication object. On first use the
 * appearance provider, inlay manager and storage are installed on the history viewer. Each output
 * is then stored and shown as an inlay at that line, and a registry flag controls whether inline
 * output is supported.
 */
package com.intellij.pycharm.ds.jupyter.console.output

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.registry.Registry
import com.jetbrains.python.console.PyConsoleOutputCustomizer
import com.jetbrains.python.console.PydevConsoleCommunication
import com.jetbrains.python.console.PydevConsoleRunner
import com.jetbrains.python.console.PythonConsoleView
import org.jetbrains.plugins.notebooks.visualization.NotebookEditorAppearanceProvider
import kotlin.math.max

class DSConsoleOutputInlayCustomizer: PyConsoleOutputCustomizer {
  /**
   * Marks a history viewer whose output components are already installed.
   */
  private val CONSOLE_OUTPUT_INLAY_KEY = Key.create<Boolean>("ConsoleOutputInlayKey")

  override fun showRichOutput(consoleView: PythonConsoleView, data: Map<String, String>) {
    ApplicationManager.getApplication().invokeLater {
      // Flushing first puts the deferred text into the document before the line number is
      // computed.
      consoleView.flushDeferredText()
      val outputLineNumber = getOutputLineNumber(consoleView, data)
      val clientCommunication = consoleView.file.getCopyableUserData(PydevConsoleRunner.CONSOLE_COMMUNICATION_KEY) as? PydevConsoleCommunication
      addOutput(consoleView, outputLineNumber, data, clientCommunication)
    }
  }

  private fun getOutputLineNumber(consoleView: PythonConsoleView, data: Map<String, String>): Int {
    val historyViewerDocument = consoleView.historyViewer.document

    val executionCount = data.getExecutionCount()
    if (executionCount != null) {
      var lineNumber = consoleView.getExecutionCounterLineNumber(executionCount)
      if (lineNumber == null && executionCount > 1) {
        lineNumber = consoleView.getExecutionCounterLineNumber(executionCount - 1)
      }
      if (lineNumber != null) {
        return max(0, lineNumber - 2)
      }
    }

    return max(0, historyViewerDocument.lineCount - 2)
  }

  private fun addOutput(consoleView: PythonConsoleView, lineNumber: Int, data: Map<String, String>, clientCommunication: PydevConsoleCommunication?) {

    val historyViewer = consoleView.historyViewer

    // Lazy initialization of the plugin components.
    if (historyViewer.getUserData(CONSOLE_OUTPUT_INLAY_KEY) != true) {
      NotebookEditorAppearanceProvider.install(historyViewer)
      ConsoleOutputInlayManager.install(historyViewer)
      // Clearing the console also empties the stored output entries.
      ConsoleOutputStorage.install(historyViewer)?.let {
        storage ->
          consoleView.setOnClearCallback { storage.clear() }
      }

      historyViewer.putUserData(CONSOLE_OUTPUT_INLAY_KEY, true)
    }

    // Both lookups find the components installed above only for EditorImpl viewers.
    if (historyViewer is EditorImpl) {
      ConsoleOutputStorage.get(historyViewer)?.addData(lineNumber, ConsoleDataEntry(data, clientCommunication))
      ConsoleOutputInlayManager.get(historyViewer)?.showData(historyViewer, lineNumber)
    }
  }

  override fun isInlineOutputSupported(): Boolean {
    // Reads the python.ds.console.inline.output registry flag on every call.
    return Registry.`is`("python.ds.console.inline.output")
  }




}
