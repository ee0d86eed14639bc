/*
 * For one module, maps the qualified names of vulnerable functions in its libraries to the
 * Vulnerable status of the library's package. Each query rebuilds that map. It first waits for the
 * package check to be marked complete, then reads the checker's status for each library and asks
 * the library for the names its vulnerable paths reach. The last map built is also published in
 * librariesFqnVulnerabilities.
 */
package com.intellij.packageChecker.service

import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.openapi.module.Module
import com.intellij.packageChecker.PackageCheckerBundle
import com.intellij.packageChecker.model.LibraryDependency
import com.intellij.packageChecker.model.PreProcessedVulnerablePath
import com.intellij.packageChecker.model.impl.ProjectDependenciesModelImpl
import com.intellij.psi.PsiElement
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking

/** The qualified names of the vulnerable functions in a module's libraries, and the problems on calls to them. */
internal class VulnerableApiService(private val module: Module) {
  /** Qualified name to the vulnerable package that holds it. */
  class LibrariesFqnVulnerabilities(val byFqn: Map<String, Vulnerable>) {
    /**
     * Simple names after the last dot, e.g. "com.a.B.parse" gives "parse"; this allows a cheap
     * first test before an exact lookup.
     */
    val methodNames: Set<String> = byFqn.keys.mapTo(HashSet()) { it.substringAfterLast('.') }
  }

  /**
   * Null until the first query, then the map from the most recent query.
   */
  val librariesFqnVulnerabilities = MutableStateFlow<LibrariesFqnVulnerabilities?>(null)

  private fun current(): LibrariesFqnVulnerabilities {
    val project = module.project
    val checker = PackageChecker.getInstance(project)
    // Blocks the calling thread until the package check is marked complete.
    runBlocking { HeadlessSynchronizationService.getInstance(project).waitForCheckPackagesCompleted() }
    val byFqn = HashMap<String, Vulnerable>()
    for (library: LibraryDependency in ProjectDependenciesModelImpl.getInstance(project).libraryDependencies(module)) {
      // Skips libraries with no package or whose status is not Vulnerable, such as Safe or
      // Unchecked.
      val vulnerable = library.createPackage()?.let(checker::packageStatus) as? Vulnerable ?: continue
      // The vulnerable paths are handed to the library as JSON text.
      val paths = LibraryDependency.om.writeValueAsString(vulnerable.vulnerablePackage.paths)
      // A name found in several libraries keeps the status of the last one.
      library.getVulnerableElementQualifiedNames(project, PreProcessedVulnerablePath(vulnerable.pkg.type, paths)).forEach { byFqn[it] = vulnerable }
    }
    return LibrariesFqnVulnerabilities(byFqn).also { librariesFqnVulnerabilities.value = it }
  }

  /**
   * Rebuilds the whole map on each call.
   */
  fun isSuspiciousMethodName(name: String): Boolean = name in current().methodNames

  fun registerProblemIfVulnerable(fqn: String, holder: ProblemsHolder, element: PsiElement) {
    // Only an exact qualified name registers a problem; other names return without one.
    val vulnerable = current().byFqn[fqn] ?: return
    holder.registerProblem(element, PackageCheckerBundle.message("inspection.vulnerable.api", fqn, vulnerable.pkg.humanReadableCoordinates),
                           ProblemHighlightType.GENERIC_ERROR_OR_WARNING)
  }

  companion object {
    fun getInstance(module: Module): VulnerableApiService = module.getService(VulnerableApiService::class.java)
  }
}
