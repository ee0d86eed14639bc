/*
 * Picks the module a Jupyter server runs in for a given file, and tells whether a project has more
 * than one module.
 */
package org.jetbrains.plugins.notebooks.jupyter

import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.python.statistics.modules
import java.io.File

fun Project.isMultipleModuleProject(): Boolean {
  return ModuleManager.getInstance(this).modules.size > 1
}

/**
 * Prefers the module that contains the file. Failing that, it takes the module whose directory
 * equals the project base path, else the first module; first() throws when the project has no
 * modules.
 */
fun getModuleToRunJupyterServer(project: Project, file: VirtualFile): Module {
  return runReadAction {
    ModuleUtilCore.findModuleForFile(file, project) ?: run {
      val modules = project.modules
      modules.firstOrNull { it.modulePath == project.basePath }
      ?: modules.first()
    }
  }
}

fun getModuleToRunJupyterServerOrThrow(project: Project, file: VirtualFile): Module {
  return getModuleToRunJupyterServer(project, file)
}

private val Module.modulePath: String?
  get() {
    // A module file inside a .idea directory maps to that directory's parent, so /p/.idea/m.iml
    // gives /p, while /p/m/m.iml gives /p/m.
    val moduleFileDir = File(this.moduleFilePath).parentFile
    return if (moduleFileDir?.name == ".idea") {
      moduleFileDir?.parentFile?.path
    }
    else {
      moduleFileDir?.path
    }?.let { FileUtil.toSystemIndependentName(it) }
  }
