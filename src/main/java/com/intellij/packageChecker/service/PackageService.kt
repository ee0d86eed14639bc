/*
 * Project service with two queries over the build files. scanAllModules collects the declared
 * packages of every module from a fresh snapshot of the module manager. calculateRoots merges the
 * root maps of all build file providers that accept a given file.
 */
package com.intellij.packageChecker.service

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import com.intellij.packageChecker.api.BuildFileProvider
import com.intellij.packageChecker.model.ProjectSnapshot
import com.intellij.packageChecker.model.impl.ProjectDependenciesModelImpl
import com.intellij.psi.PsiFile
import org.jetbrains.security.package_.Package

/** The packages that the project's build files declare, and the declared packages that bring others in. */
@Service(Service.Level.PROJECT)
internal class PackageService(private val project: Project) {
  /**
   * Takes a new snapshot on each call, so modules added since the last call are included.
   */
  fun scanAllModules(): List<Package> =
    ProjectDependenciesModelImpl.getInstance(project).declaredDependencies(ProjectSnapshot(ModuleManager.getInstance(project).modules.toList()))

  /**
   * Providers are folded in extension order; when two give the same package, the later provider's
   * list replaces the earlier one.
   */
  fun calculateRoots(file: PsiFile, pkgs: List<Package>): Map<Package, List<Package>> =
    BuildFileProvider.EP_NAME.getExtensions(project).filter { it.supports(file) }
      .fold(emptyMap()) { roots, provider -> roots + provider.getRoots(file, pkgs) }

  companion object {
    fun getInstance(project: Project): PackageService = project.service()
  }
}
