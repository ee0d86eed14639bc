// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.projectView.impl

import com.intellij.openapi.project.Project

/** The project view's options. */
class ProjectViewState {
  var foldersAlwaysOnTop: Boolean = true

  companion object {
    @JvmStatic
    fun getInstance(project: Project): ProjectViewState = project.getService(ProjectViewState::class.java)
  }
}
