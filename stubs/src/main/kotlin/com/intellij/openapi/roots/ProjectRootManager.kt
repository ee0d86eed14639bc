// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.roots

import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/** The roots of a project: the content roots of its modules. */
class ProjectRootManager private constructor(private val project: Project) {
  val contentRoots: Array<VirtualFile>
    get() = ModuleManager.getInstance(project).modules.flatMap { ModuleRootManager.getInstance(it).contentRoots.asList() }.toTypedArray()

  companion object {
    // A new manager is made on each call, unlike the platform's single project service.
    @JvmStatic
    fun getInstance(project: Project): ProjectRootManager = ProjectRootManager(project)
  }
}
