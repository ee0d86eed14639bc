/*
 * Builds the npm dependency model. Modules are those with a package.json, and packages are read
 * from what is installed under node_modules. A declared dependency counts only if a package of
 * that name is installed, and it then carries the installed version. The provider is found through
 * the extension point on each use.
 */
package com.intellij.packageChecker.javascript

import com.intellij.javascript.nodejs.PackageJsonData
import com.intellij.json.psi.JsonFile
import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import com.intellij.packageChecker.api.BuildFileProvider
import com.intellij.packageChecker.api.PackageDeclaration
import com.intellij.packageChecker.java.moduleDependency
import com.intellij.packageChecker.model.Dependency
import com.intellij.packageChecker.model.impl.MutableModuleModel
import com.intellij.packageChecker.model.impl.ProjectDependenciesModelBase
import com.intellij.psi.PsiFile
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.SupervisorJob
import org.jetbrains.security.package_.Package
import org.jetbrains.security.package_.PackageType

/** The npm packages of the modules that have a package.json: the installed ones (node_modules) that it declares. */
internal class NpmProjectDependenciesModel(private val project: Project) :
  ProjectDependenciesModelBase<MutableModuleModel>(SupervisorJob() + CoroutineName(NpmProjectDependenciesModel::class.java.name)) {

  init {
    // Runs the base class's init() after the superclass is built; provider is computed on access
    // and stores nothing.
    init()
  }

  /**
   * Throws if no npm build-file provider is registered.
   */
  private val provider get() = BuildFileProvider.EP_NAME.findExtensionOrFail(NpmBuildFileProvider::class.java, project)

  /** The packages installed under node_modules of the modules, at their installed versions. */
  fun getImportedPackages(): List<Package> = ModuleManager.getInstance(project).modules.flatMap { module ->
    val nodeModules = ProjectUtil.guessModuleDir(module)?.findChild("node_modules") ?: return@flatMap emptyList()
    // Scope directories such as "@types" are expanded one level, so "@types/node" is read as its
    // own package.
    nodeModules.children.flatMap { if (it.name.startsWith("@")) it.children.toList() else listOf(it) }.mapNotNull { dir ->
      val data = dir.findChild(PackageJsonUtil.FILE_NAME)?.let(PackageJsonData::getOrCreate) ?: return@mapNotNull null
      // A package.json without a name or a version is skipped. The namespace is always null.
      Package(PackageType.npm, null, data.name ?: return@mapNotNull null, data.version ?: return@mapNotNull null)
    }
  }

  /**
   * Unlike getImportedPackages, only modules with a module script are listed here.
   */
  override val allModules: Iterable<MutableModuleModel>
    get() = ModuleManager.getInstance(project).modules.mapNotNull { module ->
      val file = provider.moduleScript(module) ?: return@mapNotNull null
      // A module script without a virtual file is skipped.
      val buildFile = file.virtualFile ?: return@mapNotNull null
      MutableModuleModel(module.name, module, buildFile, provider.importedPackages(file).map { moduleDependency(it, module, buildFile) }.toSet(), project)
    }

  override fun copyModule(module: MutableModuleModel, newDependencies: Iterable<Dependency>): MutableModuleModel = module.withDependencies(newDependencies)

  /**
   * This check is made by file name.
   */
  override fun supports(project: Project): Boolean = isModelSupportedByProject(project, PackageJsonUtil.FILE_NAME)
  override fun supports(psiFile: PsiFile): Boolean = PackageJsonUtil.isPackageJsonFile(psiFile)
  override fun supports(module: Module): Boolean = provider.supports(module)

  /** Each dependency entry of the package.json with the installed package of that name. */
  override fun declaredDependencies(psiFile: PsiFile): List<PackageDeclaration> {
    // Anything other than a package.json declares nothing.
    val jsonFile: JsonFile = PackageJsonUtil.asPackageJsonFile(psiFile) ?: return emptyList()
    // If two installed packages share a name, the later one wins.
    val installed = provider.importedPackages(psiFile).associateBy { it.name }
    // Dependencies that are not installed are dropped. For example, "lodash": "^4.0.0" with lodash
    // 4.17.21 installed is declared as 4.17.21.
    return PackageJsonUtil.getAllDependencies(jsonFile).mapNotNull { property -> installed[property.name]?.let { PackageDeclaration(it, property) } }
  }

  /**
   * A module without a module script declares nothing.
   */
  override fun declaredDependencies(module: Module): List<PackageDeclaration> =
    provider.moduleScript(module)?.let { declaredDependencies(it) } ?: emptyList()
}
