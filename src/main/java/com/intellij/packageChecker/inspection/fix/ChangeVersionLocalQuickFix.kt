/*
 * A quick fix that rewrites a package's declared version through every build-file provider that
 * supports the file. It then refreshes the project's dependency model so that it sees the change.
 */
package com.intellij.packageChecker.inspection.fix

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.openapi.project.Project
import com.intellij.packageChecker.PackageCheckerBundle
import com.intellij.packageChecker.api.BuildFileProvider
import com.intellij.packageChecker.fus.PackageCheckerUsageStat
import com.intellij.packageChecker.model.impl.ProjectDependenciesModelImpl
import com.intellij.psi.PsiElement
import org.jetbrains.security.package_.Package

/** Changes the declared version of [pkg] to [version] in the build file of [element]. */
class ChangeVersionLocalQuickFix(private val element: PsiElement, private val version: String, private val pkg: Package) : LocalQuickFix {
  override fun getFamilyName(): String = PackageCheckerBundle.message("inspection.fix.change.version.family")

  /**
   * For example, "lib" and "2.0" give a name that names lib and version 2.0.
   */
  override fun getName(): String = PackageCheckerBundle.message("inspection.fix.change.version", pkg.name, version)

  override fun applyFix(project: Project, descriptor: ProblemDescriptor) {
    // Throws IllegalStateException if the element no longer has a containing file.
    val file = checkNotNull(element.containingFile)
    // Each supporting provider updates its own declaration, so a file handled by two providers is
    // edited twice.
    BuildFileProvider.EP_NAME.getExtensions(project).filter { it.supports(file) }.forEach { it.updatePackageDeclaration(file, pkg, version) }
    PackageCheckerUsageStat.fixLocal.log(project)
    // The refresh comes after the edits, so the model reads the new version.
    ProjectDependenciesModelImpl.getInstance(project).refresh(project)
  }
}
