// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.impl

import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.process.ProcessListener
import com.intellij.execution.process.ProcessEvent
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.psi.search.GlobalSearchScope
import javax.swing.JComponent
import javax.swing.JTextArea

/** A console: the output of the process it is attached to; the start prints each line as it comes. */
open class ConsoleViewImpl(val project: Project, searchScope: GlobalSearchScope, viewer: Boolean, usePredefinedMessageFilter: Boolean) {
  private val textArea = JTextArea()
  val component: JComponent get() = textArea
  val preferredFocusableComponent: JComponent get() = textArea

  /** The text shown. */
  val text: String get() = consoleEditor.document.text

  private val consoleEditor by lazy { com.intellij.openapi.editor.impl.EditorImpl(com.intellij.openapi.editor.impl.DocumentImpl(""), project, null) }

  /** The editor of the console's text (its document holds the text); the stand-in's keeps the folding regions. */
  fun getEditor(): com.intellij.openapi.editor.Editor = consoleEditor

  fun print(text: String, contentType: com.intellij.execution.ui.ConsoleViewContentType) = append(text)

  private fun append(text: String) {
    consoleEditor.document.insertString(consoleEditor.document.textLength, text)
    textArea.text = consoleEditor.document.text
  }

  fun clear() {
    consoleEditor.document.setText("")
    textArea.text = ""
  }

  /**
   * Empty, because print writes its text at once here; the IDE's console holds printed text until
   * it is flushed.
   */
  fun flushDeferredText() {}

  /** Runs the filters and the foldings over all of the text. */
  fun rehighlightHyperlinksAndFoldings() = updateFoldings(0, textArea.lineCount - 1)

  protected open fun updateFoldings(startLine: Int, endLine: Int) {}

  open fun getActionUpdateThread(): com.intellij.openapi.actionSystem.ActionUpdateThread = com.intellij.openapi.actionSystem.ActionUpdateThread.EDT

  fun setHelpId(helpId: String) {}

  fun attachToProcess(processHandler: ProcessHandler) = processHandler.addProcessListener(object : ProcessListener {
    override fun onTextAvailable(event: ProcessEvent, outputType: Key<*>) {
      append(event.text)
      // Also echoed to standard output, which the IDE's console never does.
      print("[console] " + event.text)
    }
  })
}
