/*
 * A quick fix that opens the dialog for ignoring a vulnerable package in one module.
 */
package com.intellij.packageChecker.inspection.fix

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.packageChecker.PackageCheckerBundle
import com.intellij.packageChecker.toolwindow.dialog.IgnoreVulnerabilitiesDialog
import org.jetbrains.security.package_.Package

/** Asks for a reason and then no longer reports the package in this module. */
class IgnoreDependencyQuickFix(private val pkg: Package, private val module: Module) : LocalQuickFix {
  override fun getFamilyName(): String = PackageCheckerBundle.message("inspection.fix.ignore")

  /**
   * Runs outside a write action, as a modal dialog needs.
   */
  override fun startInWriteAction(): Boolean = false

  override fun applyFix(project: Project, descriptor: ProblemDescriptor) {
    // Only the module's name is passed on.
    IgnoreVulnerabilitiesDialog(project, pkg, module.name).show()
  }
}
