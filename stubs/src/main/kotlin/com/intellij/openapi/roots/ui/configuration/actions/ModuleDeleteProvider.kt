// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.roots.ui.configuration.actions

import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project

/** Removes modules from a project (their files stay). */
class ModuleDeleteProvider {
  companion object {
    @JvmStatic
    fun detachModules(project: Project, modules: Array<out Module>) {
      modules.forEach { ModuleManager.getInstance(project).disposeModule(it) }
    }
  }
}
