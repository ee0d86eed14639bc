// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.platform

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.project.impl.ProjectImpl
import com.intellij.openapi.vfs.VirtualFile
import java.io.File

/** Opens a folder as a project: the start prints it. */
class PlatformProjectOpenProcessor {
  fun doOpenProject(virtualFile: VirtualFile, projectToClose: Project?, forceOpenInNewFrame: Boolean): Project? {
    // Ignores projectToClose and forceOpenInNewFrame, which the platform honors.
    if (!virtualFile.isDirectory) return null
    val project = ProjectImpl(File(virtualFile.path), ApplicationManager.getApplication().plugin)
    ProjectManager.getInstance().openProjects += project
    println("Opened project ${virtualFile.path}")
    return project
  }

  companion object {
    private val instance = PlatformProjectOpenProcessor()

    @JvmStatic
    fun getInstance(): PlatformProjectOpenProcessor = instance

    /** Attaches a folder to the open project as a new module, then calls back with it. */
    @JvmStatic
    fun attachToProject(project: Project, projectDir: java.nio.file.Path, callback: ((Project, com.intellij.openapi.module.Module) -> Unit)?): Boolean =
      kotlinx.coroutines.runBlocking { attachToProjectAsync(project, projectDir, callback) }
  }
}
