/*
 * A PyPI dependency model for modules that have a requirements.txt in their guessed directory.
 * Module requirements are parsed straight from that file. File support and declarations go to the
 * registered PythonBuildFileProvider, which is looked up again on each call.
 */
package com.intellij.packageChecker.python

import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.packageChecker.api.BuildFileProvider
import com.intellij.packageChecker.api.PackageDeclaration
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.jetbrains.python.packaging.PyRequirement
import com.jetbrains.python.packaging.PyRequirementParser

/** The PyPI packages of the modules that have a requirements.txt. */
internal class RequirementsTxtProjectDependenciesModel(private val project: Project) : PyPIProjectDependenciesModel(project) {
  override val buildFileName: String get() = "requirements.txt"

  override fun findBuildFile(module: Module): VirtualFile? = ProjectUtil.guessModuleDir(module)?.findChild(buildFileName)

  /**
   * Decodes the raw bytes as UTF-8; a module with no such file gives an empty list.
   */
  override fun getBuildFileSpecificRequirements(module: Module): List<PyRequirement> =
    findBuildFile(module)?.let { PyRequirementParser.fromText(String(it.contentsToByteArray())) } ?: emptyList()

  /**
   * findExtensionOrFail throws when no PythonBuildFileProvider is registered for the project, so
   * every method that uses it fails the same way.
   */
  override fun findCorrespondingBuildFileProvider(): BuildFileProvider =
    BuildFileProvider.EP_NAME.findExtensionOrFail(PythonBuildFileProvider::class.java, project)

  override fun supports(psiFile: PsiFile): Boolean = findCorrespondingBuildFileProvider().supports(psiFile)
  /**
   * Module support depends only on the file existing.
   */
  override fun supports(module: Module): Boolean = findBuildFile(module) != null

  /**
   * Files other than requirements.txt give an empty list without reaching the provider.
   */
  override fun declaredDependencies(psiFile: PsiFile): List<PackageDeclaration> =
    if (supports(psiFile)) findCorrespondingBuildFileProvider().declaredDependencies(psiFile) else emptyList()

  /**
   * Goes from module to build file to PSI file, then through the file overload; a missing file or
   * PSI file gives an empty list.
   */
  override fun declaredDependencies(module: Module): List<PackageDeclaration> =
    findBuildFile(module)?.let { PsiManager.getInstance(project).findFile(it) }?.let { declaredDependencies(it) } ?: emptyList()
}
