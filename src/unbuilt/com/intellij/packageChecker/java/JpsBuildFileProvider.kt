/*
 * Supplies package data for JPS module files. Each library in a module's order entries becomes a
 * package, and the declaration, import and root queries are all built from that one list. The
 * module is found from the PSI file, so any file in a module yields that module's libraries. Fixes
 * are disabled.
 */
package com.intellij.packageChecker.java

import com.intellij.ide.highlighter.ModuleFileType
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ModuleRootManager
import com.intellij.packageChecker.api.PackageDeclaration
import com.intellij.packageChecker.model.ProjectDependenciesModel
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import org.jetbrains.security.package_.Package

internal class JpsBuildFileProvider(project: Project) : BuildFileProviderBase(project) {

  override val id = "jps"

  override fun supports(file: PsiFile): Boolean = file.fileType == ModuleFileType.INSTANCE

  override fun supports(module: Module): Boolean {
    // findExtensionOrFail throws if the IntelliJ module dependencies model is not registered for
    // this project.
    val dependenciesModel = ProjectDependenciesModel.EP_NAME.findExtensionOrFail(IntellijModuleProjectDependenciesModel::class.java, project)
    return dependenciesModel.shouldProcess(module)
  }

  override fun supportsFixes(): Boolean = false

  override fun getModule(file: PsiFile): Module? {
    val module = findModuleForFile(file)
    // A file with no module is logged and gives null, which callers receive unchanged.
    if (module == null) logger.warn("Not a Jps module by file: ${file.name}")
    return module
  }

  /**
   * Gives null when the project is disposed, the module has no file, or that file is no longer
   * valid.
   */
  override fun moduleScript(module: Module): PsiFile? =
    module.moduleFile?.takeIf { !project.isDisposed && it.isValid }
      ?.let { PsiManager.getInstance(module.project).findFile(it) }

  /**
   * A null file gives an empty list, and otherwise every declaration shares the passed file.
   */
  override fun declaredPackages(file: PsiFile?, module: Module): List<PackageDeclaration> {
    file ?: return emptyList<PackageDeclaration>()
    return collectPackages(module).map { PackageDeclaration(it, file) }
  }

  override fun importedPackages(file: PsiFile): List<Package> {
    val module = findModuleForFile(file) ?: return emptyList()
    return collectPackages(module)
  }

  override fun getRoots(file: PsiFile, pkgs: MutableList<Package>): Map<Package, List<Package>> {
    val module = findModuleForFile(file) ?: return emptyMap()
    // Each library becomes a root with an empty list of children.
    return collectPackages(module).associateWith { emptyList() }
  }

  private fun findModuleForFile(file: PsiFile): Module? = ModuleUtil.findModuleForFile(file)

  private fun collectPackages(module: Module): MutableList<Package> {
    val result = mutableListOf<Package>()
    if (module.isDisposed) return result
    // The callback returns true so that iteration continues over all libraries. Libraries for
    // which createPackage gives null are left out.
    ModuleRootManager.getInstance(module).orderEntries().forEachLibrary { library ->
      createPackage(library)?.also { pkg -> result.add(pkg) }
      true
    }
    return result
  }
}
