// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.roots.ui.configuration

import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.libraries.Library

/** Project Structure: the start prints what it would open. */
class ProjectSettingsService {
  fun openLibrary(library: Library) {
    println("Project Structure: library ${library.name}")
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): ProjectSettingsService = project.getService(ProjectSettingsService::class.java)
  }
}
