/*
 * Reports vulnerable packages in build files. checkFile merges the packages that the file declares
 * through the project model with those that supporting providers import. It waits for the package
 * check to finish, keeps the Vulnerable statuses, drops the ones ignored for the file's module,
 * and builds the problem descriptors. Ignored entries live in ignoredPackages, under keys that
 * join the module name and the coordinates.
 */
package com.intellij.packageChecker.inspection

import com.intellij.codeInspection.InspectionManager
import com.intellij.codeInspection.LocalInspectionTool
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.progress.runBlockingCancellable
import com.intellij.openapi.project.Project
import com.intellij.packageChecker.api.BuildFileProvider
import com.intellij.packageChecker.fus.PackageCheckerUsageStat
import com.intellij.packageChecker.model.impl.ProjectDependenciesModelImpl
import com.intellij.packageChecker.service.HeadlessSynchronizationService
import com.intellij.packageChecker.service.PackageChecker
import com.intellij.packageChecker.service.PackageService
import com.intellij.packageChecker.service.Vulnerable
import com.intellij.psi.PsiFile
import org.jetbrains.security.package_.Package
import java.util.concurrent.ConcurrentHashMap

/** A problem on each vulnerable package that a build file declares or brings in, unless the user ignores it. */
class VulnerableLibrariesLocalInspection : LocalInspectionTool() {
  /** Ignored packages ("module|coordinates") with the user's reason; the inspection profile keeps them. */
  val ignoredPackages: MutableMap<String, String> = ConcurrentHashMap()

  /**
   * Example: module "app" and coordinates "g:a:1.0" give "app|g:a:1.0". The same package is
   * ignored separately in each module.
   */
  private fun key(pkg: Package, moduleName: String) = "$moduleName|${pkg.humanReadableCoordinates}"

  fun ignoreVulnerability(project: Project, pkg: Package, moduleName: String, reason: String) {
    // Ignoring the same package again replaces the earlier reason.
    ignoredPackages[key(pkg, moduleName)] = reason
  }

  /**
   * Only the presence of the key counts; the reason is not checked.
   */
  fun isIgnorable(pkg: Package, moduleName: String): Boolean = key(pkg, moduleName) in ignoredPackages

  override fun checkFile(file: PsiFile, manager: InspectionManager, isOnTheFly: Boolean): Array<ProblemDescriptor>? {
    val project = file.project
    // A file outside any module gets no problems.
    val module = ModuleUtilCore.findModuleForPsiElement(file) ?: return null
    val providers = BuildFileProvider.EP_NAME.getExtensions(project).filter { it.supports(file) }
    // Keyed by package; if a package is declared twice, the later declaration wins.
    val declared = ProjectDependenciesModelImpl.getInstance(project).declaredDependencies(file)
      .associateBy { it.pkg }
    // A file that is neither a supported build file nor declares anything is skipped before
    // waiting on the check.
    if (providers.isEmpty() && declared.isEmpty()) return null

    val synchronization = HeadlessSynchronizationService.getInstance(project)
    // Blocks until the package check is done, so the statuses below are current. Cancelling the
    // inspection cancels the wait.
    runBlockingCancellable { synchronization.waitForCheckPackagesCompleted() }
    val checker = PackageChecker.getInstance(project)
    // Adding to the key set yields a set, so a package that is both declared and imported is
    // checked once.
    val vulnerable = (declared.keys + providers.flatMap { it.importedPackages(file) })
      .mapNotNull { checker.packageStatus(it) as? Vulnerable }
      .filterNot { isIgnorable(it.pkg, module.name) }
    // The declarations are passed on alongside the vulnerable packages.
    val descriptors = ProblemDescriptorBuilder(manager, file, declared, PackageService.getInstance(project), synchronization.isHeadlessMode(), module)
      .descriptors(vulnerable)
    PackageCheckerUsageStat.localInspectionResult.log(project, descriptors.size)
    // When nothing is vulnerable this is an empty array, unlike the null returns above.
    return descriptors.toTypedArray()
  }
}
