/*
 * Reads and records ignored vulnerable dependencies through the "VulnerableLibrariesLocal"
 * inspection tool in the project's current inspection profile, so ignore state lives in that
 * inspection's settings. Recording also logs a usage statistic.
 */
package com.intellij.packageChecker.service

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.packageChecker.fus.PackageCheckerUsageStat
import com.intellij.packageChecker.inspection.VulnerableLibrariesLocalInspection
import com.intellij.profile.codeInspection.InspectionProjectProfileManager
import org.jetbrains.security.package_.Package

internal fun ignoreVulnerability(project: Project, pkg: Package, moduleName: String, reason: String) {
  // The profile lookup, the ignore call and the usage log all run inside one write action.
  ApplicationManager.getApplication().runWriteAction {
    val profile = InspectionProjectProfileManager.getInstance(project).getCurrentProfile()
    (profile.getInspectionTool("VulnerableLibrariesLocal", project)?.tool as VulnerableLibrariesLocalInspection)
      .ignoreVulnerability(project, pkg, moduleName, reason)
    // The usage statistic records the reason after mapping it through
    // IgnoreReason.getOriginalReason.
    PackageCheckerUsageStat.dependencyIsIgnored.log(IgnoreReason.getOriginalReason(reason))
  }
}

internal fun isPackageIgnored(project: Project, pkg: Package, moduleName: String): Boolean {
  val profile = InspectionProjectProfileManager.getInstance(project).getCurrentProfile()
  // If the current profile has no such tool, the package counts as not ignored.
  val inspectionInstance = profile.getInspectionTool("VulnerableLibrariesLocal", project)?.tool ?: return false
  return (inspectionInstance as VulnerableLibrariesLocalInspection).isIgnorable(pkg, moduleName)
}
