/*
 * Handles the Jupyter console's execute and restart requests. Executing passes an end-of-document
 * marker to deleteString, then the base handler records history and calls execute, which sends the
 * text to the view's executeCode. Restarting removes the view's content from the service and shows
 * it again for the same notebook file.
 */
package org.jetbrains.plugins.notebooks.jupyter.jupyterConsole

import com.intellij.execution.console.BaseConsoleExecuteActionHandler
import com.intellij.execution.console.LanguageConsoleView
import com.intellij.openapi.components.service
import com.jetbrains.python.console.PydevConsoleExecuteActionHandler

class JupyterConsoleActionHandler(private val jupyterConsoleView: JupyterConsoleView) : BaseConsoleExecuteActionHandler(false) {

  fun restartConsoleAction(consoleView: JupyterConsoleView) {
    val service = service<JupyterConsoleService>()
    service.removeConsoleViewContent(consoleView)
    service.showConsoleViewContent(consoleView.project, consoleView.realNotebookVirtualFile)
  }

  override fun runExecuteAction(consoleView: LanguageConsoleView) {
    val doc = jupyterConsoleView.editorDocument
    // The marker starts empty at the document end and is greedy only to the right, so text
    // inserted at that offset falls inside it.
    val endMarker = doc.createRangeMarker(doc.textLength, doc.textLength).apply {
      isGreedyToLeft = false
      isGreedyToRight = true
    }
    PydevConsoleExecuteActionHandler.deleteString(doc, endMarker)
    copyToHistoryAndExecute(consoleView)
  }

  private fun copyToHistoryAndExecute(consoleView: LanguageConsoleView) {
    super.runExecuteAction(consoleView)
  }

  override fun execute(text: String, console: LanguageConsoleView) {
    jupyterConsoleView.executeCode(text)
  }
}
