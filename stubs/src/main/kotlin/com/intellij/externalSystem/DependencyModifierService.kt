// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.externalSystem

import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project

/** The dependencies that build scripts declare; the stand-in reads no Maven or Gradle scripts. */
class DependencyModifierService {
  fun declaredDependencies(module: Module): List<DeclaredDependency> = emptyList()

  companion object {
    @JvmStatic
    fun getInstance(project: Project): DependencyModifierService = project.getService(DependencyModifierService::class.java)
  }
}
