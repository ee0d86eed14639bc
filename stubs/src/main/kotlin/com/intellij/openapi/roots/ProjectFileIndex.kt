// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.roots

import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/** Which module a file belongs to: the module whose folder holds it. */
class ProjectFileIndex private constructor(private val project: Project) {
  fun getModuleForFile(file: VirtualFile): Module? = if (file.isInLocalFileSystem) ModuleUtilCore.findModuleForFile(file, project) else null

  companion object {
    @JvmStatic
    fun getInstance(project: Project): ProjectFileIndex = ProjectFileIndex(project)
  }
}
