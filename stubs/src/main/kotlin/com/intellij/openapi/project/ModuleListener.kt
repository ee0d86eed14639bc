// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.project

import com.intellij.openapi.module.Module

/** Hears of modules added to a project and removed from it (ProjectTopics.MODULES). */
interface ModuleListener {
  fun moduleAdded(project: Project, module: Module) {}
  fun beforeModuleRemoved(project: Project, module: Module) {}
  fun moduleRemoved(project: Project, module: Module) {}
}
