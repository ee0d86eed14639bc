package com.intellij.packageChecker.model

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile

/** The modules and dependencies of one build system in a project; registered as an extension. */
interface ProjectDependenciesModel : ProjectDependenciesModelSimplified {
  fun supports(project: Project): Boolean
  fun supports(psiFile: PsiFile): Boolean
  fun supports(module: Module): Boolean

  companion object {
    val EP_NAME: ExtensionPointName<ProjectDependenciesModel> = ExtensionPointName.create("com.intellij.packageChecker.dependenciesModel")

    /**
     * Keeps only the models registered for this project that accept it. The list is empty when
     * none does.
     */
    fun supportedModels(project: Project): List<ProjectDependenciesModel> = EP_NAME.getExtensions(project).filter { it.supports(project) }
  }
}
