/*
 * Supplies Go dependency data to the package checker from the Go module that VgoModulesRegistry
 * resolves for a PsiFile and its virtual file. Only the file-based lookups of imported packages
 * and roots, and version updates, read that module's dependencies. The module-based queries and
 * declaredDependencies return empty lists, and the declarePackage methods and the module version
 * update do nothing. A version update rewrites the go.mod requirement through VgoUtil with a
 * path@version string.
 */
package com.intellij.packageChecker.go

import com.goide.util.GoUtil
import com.goide.vgo.VgoUtil
import com.goide.vgo.mod.psi.VgoFile
import com.goide.vgo.project.VgoModulesRegistry
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.module.Module
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.project.Project
import com.intellij.packageChecker.api.BuildFileProvider
import com.intellij.packageChecker.api.PackageDeclaration
import com.intellij.psi.PsiFile
import org.jetbrains.security.package_.Package

class GoBuildFileProvider(private val project: Project) : BuildFileProvider {

  private val logger = Logger.getInstance(GoBuildFileProvider::class.java)

  override val id: String = "go"

  override fun importedPackages(file: PsiFile): List<Package> {
    val module = GoUtil.module(file) ?: return emptyList()
    val vgoModule = VgoModulesRegistry.getInstance(project).findVgoModule(module, file.virtualFile) ?: return emptyList()
    // checkCanceled on each element lets a cancelled task stop the mapping; dependencies whose
    // toPackage result is null are dropped.
    return vgoModule.dependencies.mapNotNull { ProgressManager.checkCanceled(); it.toPackage() }
  }

  override fun importedPackages(module: Module): List<Package> = emptyList()

  override fun declaredDependencies(file: PsiFile): List<PackageDeclaration> = emptyList()

  override fun supports(file: PsiFile): Boolean = isEnabled(file)

  override fun supports(module: Module): Boolean = isEnabled(module)

  /**
   * Each dependency that converts to a package becomes a key mapped to an empty list, so no
   * transitive structure is reported.
   */
  override fun getRoots(file: PsiFile, pkgs: List<Package>): Map<Package, List<Package>> {
    val dependencies = getDependencies(file)
    return dependencies
      .mapNotNull { it.toPackage() }
      .associateWith { emptyList() }
  }

  override fun declarePackage(file: PsiFile, pkg: Package) {
    //just drop it for now
  }

  override fun declarePackage(module: Module, pkg: Package) {
    //just drop it for now
  }

  override fun updatePackageDeclaration(file: PsiFile, pkg: Package, version: String) {
    val module = getModule(file) ?: return
    val vgoModule = VgoModulesRegistry.getInstance(project).findVgoModule(module, file.virtualFile) ?: return
    // singleOrNull gives null when no dependency or more than one matches the package, so an
    // ambiguous match leads to no update.
    val dependency = vgoModule.dependencies.singleOrNull { it.toPackage() == pkg } ?: return
    VgoUtil.addDependencyToGoMod(dependency.importPath + "@" + version, module.project, vgoModule)
  }

  override fun updatePackageDeclaration(module: Module, pkg: Package, version: String) {
    return
  }

  /**
   * Unlike importedPackages, this requires a VgoFile and logs a warning whenever it returns null.
   */
  private fun getModule(file: PsiFile): Module? {
    if (file !is VgoFile) {
      logger.warn("Not a Go module file: ${file.name}")
      return null
    }

    val module = GoUtil.module(file)
    if (module == null) {
      logger.warn("Not a Go module by file: ${file.name}")
    }
    return module
  }

}
