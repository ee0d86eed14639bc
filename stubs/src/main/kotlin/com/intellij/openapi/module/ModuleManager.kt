// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.module

import com.intellij.openapi.project.Project
import com.intellij.openapi.project.impl.ProjectImpl

/** The modules of a project: the stand-in opens a project folder as one module. */
class ModuleManager(private val project: Project) {
  val modules: Array<Module> by lazy { arrayOf<Module>(ModuleImpl(project, project.name, java.io.File(project.basePath ?: "."))) }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): ModuleManager = project.getService(ModuleManager::class.java)
  }

  /** A module whose content root is a folder. */
  private class ModuleImpl(override val project: Project, override val name: String, val dir: java.io.File) : Module {
    private val services = com.intellij.openapi.application.Application.ServiceContainer(emptyMap(), listOf(this, project))
    override val moduleFilePath: String get() = dir.resolve("$name.iml").path
    override fun <T> getService(serviceClass: Class<T>): T = services.get(serviceClass)
    override fun toString() = "Module($name)"
  }
}
