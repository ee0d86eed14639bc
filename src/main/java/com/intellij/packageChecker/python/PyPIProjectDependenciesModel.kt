/*
 * Builds a per-module Python dependency model from a build file whose name, location and
 * requirement parsing come from each subclass. Reading allModules walks every module, reads
 * requirements from its build file, and matches them against installed packages through the
 * registered PythonBuildFileProvider extension. Each match becomes a module dependency inside a
 * MutableModuleModel. The same read also refreshes importedPackages from the modules' Python
 * interpreters, so the two stay in step.
 */
package com.intellij.packageChecker.python

import com.intellij.execution.ExecutionException
import com.intellij.openapi.Disposable
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.packageChecker.api.BuildFileProvider
import com.intellij.packageChecker.java.moduleDependency
import com.intellij.packageChecker.model.Dependency
import com.intellij.packageChecker.model.impl.MutableModuleModel
import com.intellij.packageChecker.model.impl.ProjectDependenciesModelBase
import com.jetbrains.python.packaging.PyPackage
import com.jetbrains.python.packaging.PyPackageManager
import com.jetbrains.python.packaging.PyPackageUtil
import com.jetbrains.python.packaging.PyRequirement
import com.jetbrains.python.sdk.PythonSdkUtil
import com.jetbrains.python.statistics.getModules
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.SupervisorJob

internal abstract class PyPIProjectDependenciesModel(private val project: Project) :
  ProjectDependenciesModelBase<MutableModuleModel>(SupervisorJob() + CoroutineName(PyPIProjectDependenciesModel::class.java.name)),
  Disposable {

  init {
    // This block runs during base-class construction, before any subclass property initializers
    // have run.
    init()
  }

  /**
   * Stays empty until allModules is first read, and is replaced on every later read.
   */
  var importedPackages: List<PyPackage> = emptyList()

  abstract val buildFileName: String

  abstract fun findBuildFile(module: Module): VirtualFile?

  abstract fun getBuildFileSpecificRequirements(module: Module): List<PyRequirement>

  abstract fun findCorrespondingBuildFileProvider(): BuildFileProvider

  override fun supports(project: Project): Boolean =
    isModelSupportedByProject(project, buildFileName)

  override fun copyModule(module: MutableModuleModel, newDependencies: Iterable<Dependency>): MutableModuleModel =
    module.withDependencies(newDependencies)

  override val allModules: Iterable<MutableModuleModel> get() {
    val allModules = ModuleManager.getInstance(project).modules.mapNotNull { module ->
      ProgressManager.checkCanceled()
      // Modules with no matching build file are left out of the result entirely.
      val buildFile = findBuildFile(module) ?: return@mapNotNull null
      ProgressManager.checkCanceled()
      // The lookup fails with an exception if no PythonBuildFileProvider extension is registered
      // for the project.
      val requirementsData = BuildFileProvider.EP_NAME.findExtensionOrFail(
        PythonBuildFileProvider::class.java as Class<PythonBuildFileProvider>, project).getMatchingImported(
        getBuildFileSpecificRequirements(module)
      )
      // Each matched package is tied to this module and its build file; toSet below drops
      // duplicate dependencies.
      val dependencies = PythonBuildFileProvider.getDependenciesFromMatchingImported(requirementsData).map { moduleDependency(it.pkg, module, buildFile) }

      MutableModuleModel(
        name = module.name,
        relatedModule = module,
        buildFile = buildFile,
        dependencies = dependencies.toSet(),
        project = project
      )
    }
    // This is set after the module list is built, so reading allModules also leaves
    // importedPackages current.
    importedPackages = getAllImported()
    return allModules
  }

  private fun getAllImported(): List<PyPackage> {
    // A disposed project yields no packages and its SDKs are not queried.
    if (project.isDisposed) return emptyList()

    val modules = getModules(project)
    val sdks = modules.mapNotNull { PythonSdkUtil.findPythonSdk(it) }
    return sdks.filter {
      ProgressManager.checkCanceled()
      // Only interpreters whose home directory exists and that allow package management are
      // queried.
      it.homeDirectory?.exists() == true && PyPackageUtil.packageManagementEnabled(it, false, false)
    }.flatMap {
      ProgressManager.checkCanceled()
      try {
        PyPackageManager.getInstance(it).refreshAndGetPackages(false)
      }
      catch (ignored: ExecutionException) {
        emptyList()
      }
    }
  }
}
