// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.project

import com.intellij.openapi.module.Module
import com.intellij.openapi.vfs.VirtualFile

object ProjectUtil {
  @JvmStatic
  fun guessModuleDir(module: Module): VirtualFile? = VirtualFile(java.nio.file.Path.of(module.moduleFilePath).parent).takeIf { it.isValid }

  /** The project of the window that holds the component: here, the one open project. */
  @JvmStatic
  fun guessCurrentProject(component: javax.swing.JComponent?): Project = ProjectManager.getInstance().openProjects.first()

  @JvmStatic
  fun getRootManager(module: Module): com.intellij.openapi.roots.ModuleRootManager = com.intellij.openapi.roots.ModuleRootManager.getInstance(module)

  @JvmStatic
  fun getModules(project: Project): List<com.intellij.openapi.module.Module> = com.intellij.openapi.module.ModuleManager.getInstance(project).modules.toList()

  @JvmStatic
  fun guessProjectForFile(file: VirtualFile?): Project? = ProjectLocator.getInstance().guessProjectForFile(file)
}
