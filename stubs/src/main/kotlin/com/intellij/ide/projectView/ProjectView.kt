// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.projectView

import com.intellij.ide.projectView.impl.AbstractProjectViewPane
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.RegisterToolWindowTask
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.ui.content.ContentFactory

/** The project view: one pane, "ProjectPane", shown as the tool window "Project" (the start prints it with --project-view). */
class ProjectView(private val project: Project) {
  private val pane = AbstractProjectViewPane(project, "ProjectPane")

  init {
    ToolWindowManager.getInstance(project).registerToolWindow(RegisterToolWindowTask("Project")).contentManager
      .addContent(ContentFactory.getInstance().createContent(pane.component, "Project", false))
  }

  val currentProjectViewPane: AbstractProjectViewPane? get() = pane

  /**
   * Only "ProjectPane" exists here, so any other id gives null; the IDE has more panes.
   */
  fun getProjectViewPaneById(id: String): AbstractProjectViewPane? = pane.takeIf { it.id == id }

  /** The tree reads its nodes again when it is next shown. */
  fun refresh() {}

  companion object {
    @JvmStatic
    fun getInstance(project: Project): ProjectView = project.getService(ProjectView::class.java)
  }
}
