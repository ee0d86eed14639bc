// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.module

import com.intellij.ProjectTopics
import com.intellij.openapi.project.Project
import java.io.File

/**
 * The modules of a project: one for each .iml file in its folder (three levels deep at most), found when the project
 * opens. Modules added or removed later live in memory, and each change is told on ProjectTopics.MODULES.
 */
class ModuleManager(private val project: Project) {
  private val list = ArrayList<Module>()

  val modules: Array<Module> get() = list.toTypedArray()

  init {
    project.basePath?.let { base ->
      File(base).walkTopDown().maxDepth(3).filter { it.isFile && it.extension == "iml" }.sortedBy { it.path }
        .forEach { list.add(ModuleImpl(project, it.nameWithoutExtension, it.path)) }
    }
  }

  fun findModuleByName(name: String): Module? = list.firstOrNull { it.name == name }

  /** Adds a module whose file is at filePath, as the Project Structure dialog does. */
  fun newModule(filePath: String, moduleTypeId: String): Module {
    val module = ModuleImpl(project, File(filePath).nameWithoutExtension, filePath)
    list.add(module)
    project.messageBus.syncPublisher(ProjectTopics.MODULES).moduleAdded(project, module)
    return module
  }

  /** Adds a module that has no file and is not saved with the project. */
  fun newNonPersistentModule(moduleName: String, moduleTypeId: String): Module {
    val module = ModuleImpl(project, moduleName, "")
    list.add(module)
    project.messageBus.syncPublisher(ProjectTopics.MODULES).moduleAdded(project, module)
    return module
  }

  fun disposeModule(module: Module) {
    val publisher = project.messageBus.syncPublisher(ProjectTopics.MODULES)
    publisher.beforeModuleRemoved(project, module)
    list.remove(module)
    publisher.moduleRemoved(project, module)
    com.intellij.openapi.util.Disposer.dispose(module)
  }

  private class ModuleImpl(override val project: Project, override val name: String, override val moduleFilePath: String) : Module {
    private val services = com.intellij.openapi.application.Application.ServiceContainer(emptyMap(), listOf(this, project))
    override fun <T> getService(serviceClass: Class<T>): T = services.get(serviceClass)
    override fun toString() = "Module($name)"
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): ModuleManager = project.getService(ModuleManager::class.java)
  }
}
