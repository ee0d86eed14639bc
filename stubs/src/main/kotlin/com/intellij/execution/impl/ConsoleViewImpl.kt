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
class ConsoleViewImpl(val project: Project, searchScope: GlobalSearchScope, viewer: Boolean, usePredefinedMessageFilter: Boolean) {
  private val text = JTextArea()
  val component: JComponent get() = text
  val preferredFocusableComponent: JComponent get() = text

  fun setHelpId(helpId: String) {}

  fun attachToProcess(processHandler: ProcessHandler) = processHandler.addProcessListener(object : ProcessListener {
    override fun onTextAvailable(event: ProcessEvent, outputType: Key<*>) {
      text.append(event.text)
      print("[console] " + event.text)
    }
  })
}
