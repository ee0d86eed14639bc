// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.project

/** The open projects (those that the plug-in's calls opened). */
class ProjectManager private constructor() {
  var openProjects: Array<Project> = emptyArray()

  /** The project of the settings that new projects start from: here one over an empty folder of its own. */
  val defaultProject: Project by lazy {
    com.intellij.openapi.project.impl.ProjectImpl(java.nio.file.Files.createTempDirectory("default").toFile(),
                                                  com.intellij.openapi.application.ApplicationManager.getApplication().plugin)
  }

  companion object {
    private val instance = ProjectManager()

    @JvmStatic
    fun getInstance(): ProjectManager = instance
  }
}
