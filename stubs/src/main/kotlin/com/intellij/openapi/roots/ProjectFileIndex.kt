// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.roots

import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/** Which module a file belongs to: the module whose folder holds it. */
class ProjectFileIndex private constructor(private val project: Project) {
  /** Whether the file is the project's own: in a module, or under the project's folder. */
  fun isInContent(file: VirtualFile): Boolean =
    getModuleForFile(file) != null || project.basePath?.let { file.path.startsWith(it.trimEnd('/') + "/") } == true

  fun getModuleForFile(file: VirtualFile): Module? = if (file.isInLocalFileSystem) ModuleUtilCore.findModuleForFile(file, project) else null

  companion object {
    @JvmStatic
    fun getInstance(project: Project): ProjectFileIndex = ProjectFileIndex(project)
  }
}
