// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.ui

import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.project.Project
import com.intellij.ui.content.Content
import com.intellij.ui.content.ContentManager
import javax.swing.Icon
import javax.swing.JComponent
import javax.swing.JPanel

/** The tabs of a run session inside a tool window tab. */
class RunnerLayoutUi(val runnerId: String, val sessionName: String) {
  /**
   * An empty panel: contents added below never show in it, unlike the IDE's layout, whose
   * component shows its contents.
   */
  val component: JComponent = JPanel()
  val contentManager = ContentManager()
  val options = Options()

  class Options {
    var leftToolbar: AnAction? = null
      private set

    fun setLeftToolbar(actions: AnAction, place: String): Options = apply { leftToolbar = actions }
  }

  fun createContent(contentId: String, component: JComponent, displayName: String, icon: Icon?, focusable: JComponent?): Content =
    Content(component, displayName)

  fun addContent(content: Content): Content = content.also { contentManager.addContent(it) }

  class Factory {
    fun create(runnerId: String, runnerTitle: String, sessionName: String, parent: Disposable): RunnerLayoutUi = RunnerLayoutUi(runnerId, sessionName)

    companion object {
      @JvmStatic
      fun getInstance(project: Project): Factory = Factory()
    }
  }
}
