/*
 * Links npm package.json files to the package-checking API. It reports which packages from the npm
 * dependency model a package.json declares, and rewrites version strings in its dependency
 * entries. Module-level importing, updating and declaring do nothing; a module is supported only
 * when a package.json sits in its guessed root directory.
 */
package com.intellij.packageChecker.javascript

import com.intellij.javascript.nodejs.PackageJsonData
import com.intellij.json.psi.JsonElementGenerator
import com.intellij.json.psi.JsonFile
import com.intellij.json.psi.JsonProperty
import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import com.intellij.packageChecker.api.BuildFileProvider
import com.intellij.packageChecker.api.PackageDeclaration
import com.intellij.packageChecker.model.ProjectDependenciesModel
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import org.jetbrains.security.package_.Package

class NpmBuildFileProvider(private val project: Project) : BuildFileProvider {

  override val id: String = "npm"

  override fun supports(file: PsiFile): Boolean = PackageJsonUtil.isPackageJsonFile(file)

  override fun supports(module: Module): Boolean = moduleScript(module) != null

  override fun importedPackages(module: Module): List<Package> = emptyList()

  override fun importedPackages(file: PsiFile): List<Package> {
    // Throws instead of returning null when no NpmProjectDependenciesModel extension is registered
    // for the project.
    val dependencyModel = ProjectDependenciesModel.EP_NAME.findExtensionOrFail(NpmProjectDependenciesModel::class.java, project)
    val allImportedPackages = dependencyModel.getImportedPackages()

    val declaredDependencies = PackageJsonData.getOrCreate(file.virtualFile).allDependencyEntries.values
    val declaredDependenciesNames = declaredDependencies.map { it.name }

    // Matches by name only, so versions are ignored; e.g. a model holding lodash and react with
    // only react declared yields just react.
    return allImportedPackages.filter { declaredDependenciesNames.contains(it.name) }
  }

  override fun declaredDependencies(file: PsiFile): List<PackageDeclaration> = emptyList()

  override fun updatePackageDeclaration(module: Module, pkg: Package, version: String) = Unit

  override fun updatePackageDeclaration(file: PsiFile, pkg: Package, version: String) {
    // Files that are not package.json are left unchanged.
    val packageJsonFile: JsonFile = (PackageJsonUtil.asPackageJsonFile(file) ?: return)
    val allDependencies: List<JsonProperty> = PackageJsonUtil.getAllDependencies(packageJsonFile)

    // Every matching entry in any dependency section is rewritten, e.g. "^1.0.0" becomes the
    // string literal "2.1.0"; entries without a value are skipped.
    allDependencies.filter { it.name == pkg.name }
      .forEach { jsonProperty: JsonProperty ->
        val generator = JsonElementGenerator(jsonProperty.project)
        jsonProperty.value?.replace(generator.createStringLiteral(version))
      }
  }

  override fun declarePackage(module: Module, pkg: Package) = Unit

  override fun declarePackage(file: PsiFile, pkg: Package) = Unit

  @Suppress("DuplicatedCode")
  override fun getRoots(file: PsiFile, pkgs: List<Package>): Map<Package, List<Package>> {
    // The pkgs argument is unused; each declared package becomes its own root with no children.
    return importedPackages(file).associateWith { emptyList() }
  }

  fun moduleScript(module: Module): PsiFile? {
    val moduleRootDir = ProjectUtil.guessModuleDir(module) ?: return null
    val moduleScriptVirtualFile = PackageJsonUtil.findChildPackageJsonFile(moduleRootDir) ?: return null
    // Skips the PSI lookup when the project is disposed or the file is no longer valid.
    return if (project.isDisposed || !moduleScriptVirtualFile.isValid) {
      null
    }
    else {
      PsiManager.getInstance(project).findFile(moduleScriptVirtualFile)
    }
  }
}
