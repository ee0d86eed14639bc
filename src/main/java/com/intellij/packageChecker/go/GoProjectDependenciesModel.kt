/*
 * Builds the dependency model of Go projects. The modules are read from each enabled module's
 * go.mod, the declared dependencies from its require entries, and the libraries from the Go module
 * registry. Each module's go.mod is looked up again on every call, and nothing is cached here. The
 * build-file provider is found through the extension point each time it is used.
 */
package com.intellij.packageChecker.go

import com.goide.vgo.project.VgoModulesRegistry
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import com.intellij.packageChecker.api.BuildFileProvider
import com.intellij.packageChecker.api.PackageDeclaration
import com.intellij.packageChecker.java.moduleDependency
import com.intellij.packageChecker.model.Dependency
import com.intellij.packageChecker.model.LibraryDependency
import com.intellij.packageChecker.model.impl.MutableModuleModel
import com.intellij.packageChecker.model.impl.ProjectDependenciesModelBase
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.SupervisorJob

/** The Go modules of the project (go.mod) and the modules they require. */
internal class GoProjectDependenciesModel(private val project: Project) :
  ProjectDependenciesModelBase<MutableModuleModel>(SupervisorJob() + CoroutineName(GoProjectDependenciesModel::class.java.name)) {

  init {
    // Runs the base class's init() after the superclass is built. Nothing declared below stores a
    // value, so nothing is uninitialized when it runs.
    init()
  }

  /**
   * Looked up on every access; it throws if no Go build-file provider is registered for the
   * project.
   */
  private val provider get() = BuildFileProvider.EP_NAME.findExtensionOrFail(GoBuildFileProvider::class.java, project)

  /**
   * Null when the module directory cannot be guessed, when it has no go.mod child, or when that
   * file has no PSI.
   */
  private fun goMod(module: Module): PsiFile? =
    ProjectUtil.guessModuleDir(module)?.findChild("go.mod")?.let { PsiManager.getInstance(project).findFile(it) }

  /**
   * Only enabled modules are used, and any module without a go.mod is skipped.
   */
  override val allModules: Iterable<MutableModuleModel>
    get() = ModuleManager.getInstance(project).modules.filter(::isEnabled).mapNotNull { module ->
      val file = goMod(module) ?: return@mapNotNull null
      // A go.mod that has no virtual file is skipped too.
      val buildFile = file.virtualFile ?: return@mapNotNull null
      // Each imported package becomes a dependency whose data points back to this module and
      // go.mod.
      MutableModuleModel(module.name, module, buildFile, provider.importedPackages(file).map { moduleDependency(it, module, buildFile) }.toSet(), project)
    }

  /**
   * Keeps the module and replaces only its dependencies.
   */
  override fun copyModule(module: MutableModuleModel, newDependencies: Iterable<Dependency>): MutableModuleModel = module.withDependencies(newDependencies)

  override fun supports(project: Project): Boolean = GoProjectDependenciesModelSupportsClosure(project)()
  /**
   * Files and modules go through the same isEnabled check that allModules uses.
   */
  override fun supports(psiFile: PsiFile): Boolean = isEnabled(psiFile)
  override fun supports(module: Module): Boolean = isEnabled(module)

  /** The require entries of the go.mod. */
  override fun declaredDependencies(psiFile: PsiFile): List<PackageDeclaration> =
    if (!isEnabled(psiFile)) emptyList() else getDependencies(psiFile).mapNotNull { spec -> spec.toPackage()?.let { PackageDeclaration(it, spec) } }

  /**
   * A module without a go.mod declares nothing.
   */
  override fun declaredDependencies(module: Module): List<PackageDeclaration> = goMod(module)?.let { declaredDependencies(it) } ?: emptyList()

  /** The required modules, whose code the module calls. */
  override fun libraryDependencies(module: Module): List<LibraryDependency> {
    // No go.mod means no libraries.
    val goMod = goMod(module) ?: return emptyList()
    // When the registry knows no module for this go.mod, the result is an empty list. Otherwise
    // each required module is wrapped as a library dependency.
    return VgoModulesRegistry.getInstance(project).findVgoModule(module, goMod.virtualFile)?.dependencies.orEmpty().map(::GoLibraryDependency)
  }
}
