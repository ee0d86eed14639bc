/*
 * Provides a per-project text console, in the Jupyter tool window, for messages coming from
 * notebook JavaScript. The action opens it at most once per project. The console instance lives in
 * its tab's user data and is found again by the tab title, which is how getConsoleIfEnabled
 * returns it. The tab and the console are both disposed with the project.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi

import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.NlsContexts
import com.intellij.openapi.util.NlsSafe
import com.intellij.openapi.wm.ToolWindow
import com.intellij.ui.components.JBScrollPane
import com.intellij.ui.components.JBTextArea
import com.intellij.ui.content.ContentFactory

import javax.swing.SwingUtilities

import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.jupyter.server.ui.getOrCreateJupyterToolWindow

class JupyterJSOutputConsole private constructor() :
  Disposable {

  private val textArea: JBTextArea = JBTextArea("")

  private fun getConsole(): JBScrollPane = JBScrollPane(textArea)

  fun print(@NlsSafe message: String) {
    // Must run on the EDT because it changes a Swing component; the assert fires only when
    // assertions are enabled.
    assert(SwingUtilities.isEventDispatchThread())
    textArea.append(message + "\n")
  }

  override fun dispose() {
    textArea.text = ""
  }

  companion object {

    private val key = Key<JupyterJSOutputConsole>("JSConsole")

    @NlsContexts.TabTitle
    private val title: String = JupyterBundle.message("Jupyter.js.console")

    private fun getToolWindow(project: Project): ToolWindow {
      return getOrCreateJupyterToolWindow(project)
    }

    fun getConsoleIfEnabled(project: Project): JupyterJSOutputConsole? {
      val cm = getToolWindow(project).contentManager
      // The tab is found by its title, so this returns null until openConsole has added the tab.
      val content = cm.findContent(title)
      return content?.getUserData(key)
    }

    private fun openConsole(project: Project) {
      // Opening twice reuses the existing tab and skips activating the tool window again.
      getConsoleIfEnabled(project)?.let { return }
      val console = JupyterJSOutputConsole()
      val content = ContentFactory.getInstance().createContent(console.getConsole(), title, false)
      // Users can't close the tab, so the console stays reachable until the project is disposed.
      content.isCloseable = false
      content.putUserData(key, console)
      Disposer.register(project, content)
      Disposer.register(project, console)
      val toolWindow = getToolWindow(project)
      toolWindow.contentManager.addContent(content)
      toolWindow.activate(null, true)
    }
  }

  class OpenJupyterJsConsoleAction : DumbAwareAction(JupyterBundle.message("Jupyter.action.open.jupyter.js.console.text")) {
    override fun actionPerformed(e: AnActionEvent) {
      val project = e.project ?: return
      openConsole(project)
    }
  }
}
