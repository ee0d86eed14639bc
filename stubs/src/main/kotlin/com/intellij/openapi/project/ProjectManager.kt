// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.project

/** The open projects (those that the plug-in's calls opened). */
class ProjectManager private constructor() {
  var openProjects: Array<Project> = emptyArray()

  companion object {
    private val instance = ProjectManager()

    @JvmStatic
    fun getInstance(): ProjectManager = instance
  }
}
