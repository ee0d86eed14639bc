// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.project

import com.intellij.openapi.module.Module
import com.intellij.openapi.vfs.VirtualFile

object ProjectUtil {
  @JvmStatic
  fun guessModuleDir(module: Module): VirtualFile? = VirtualFile(java.nio.file.Path.of(module.moduleFilePath).parent).takeIf { it.isValid }

  @JvmStatic
  fun getRootManager(module: Module): com.intellij.openapi.roots.ModuleRootManager = com.intellij.openapi.roots.ModuleRootManager.getInstance(module)

  @JvmStatic
  fun guessProjectForFile(file: VirtualFile?): Project? = ProjectLocator.getInstance().guessProjectForFile(file)
}
