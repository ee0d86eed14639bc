package com.intellij.packageChecker.service

import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.packageChecker.PackageCheckerBundle
import org.jetbrains.security.package_.Package
import org.jetbrains.security.problems.vulnerabilities.Severity
import org.jetbrains.security.problems.vulnerabilities.VulnerablePackage
import java.util.Date
import java.util.function.Supplier

/** What is known about a package: not yet checked, or checked at [Checked.checkTime] and found safe or vulnerable. */
sealed class PackageStatus(val pkg: Package) {
  /**
   * Prints only the subclass name, e.g. "Safe", without the package.
   */
  override fun toString(): String = javaClass.simpleName
}

class Unchecked(pkg: Package) : PackageStatus(pkg)

sealed class Checked(pkg: Package, val checkTime: Date) : PackageStatus(pkg)

class Safe(pkg: Package, checkTime: Date) : Checked(pkg, checkTime)

class Vulnerable(val vulnerablePackage: VulnerablePackage, checkTime: Date) : Checked(vulnerablePackage.pkg, checkTime) {
  /**
   * The severity with the highest score. Null when the package lists no vulnerabilities.
   */
  val maxSeverity: Severity? = vulnerablePackage.vulnerabilities.maxByOrNull { it.severity.score }?.severity

  /** Errors from a score of 7, warnings below. */
  val problemHighlightType: ProblemHighlightType
    get() = if ((maxSeverity?.score ?: 0f) >= 7f) ProblemHighlightType.GENERIC_ERROR else ProblemHighlightType.WARNING

  /** The message [key] with the coordinates, the vulnerabilities and [safeVersion]. */
  fun generateInspectionMessage(key: String, safeVersion: String? = null): String =
    PackageCheckerBundle.message(key, pkg.humanReadableCoordinates,
                                 vulnerablePackage.vulnerabilities.joinToString { "${it.id} ${it.title} (${it.severity.score})" },
                                 safeVersion ?: PackageCheckerBundle.message("inspection.no.safe.version"))

  override fun toString(): String =
    "Vulnerable(${vulnerablePackage.vulnerabilities.joinToString { it.id }}; safe ${vulnerablePackage.callToAction?.newVersion?.value})"
}

/** Why the user ignores a vulnerable package. */
enum class IgnoreReason(val title: Supplier<String>) {
  NOT_EXPLOITABLE(Supplier { PackageCheckerBundle.message("ignore.reason.not.exploitable") }),
  IN_PROGRESS(Supplier { PackageCheckerBundle.message("ignore.reason.in.progress") }),
  FIXED_IN_BRANCH(Supplier { PackageCheckerBundle.message("ignore.reason.fixed.in.branch") }),
  OTHER(Supplier { PackageCheckerBundle.message("ignore.reason.other") });

  companion object {
    /**
     * Titles in declaration order, localized at the time of the call.
     */
    fun localizedReasons(): List<String> = entries.map { it.title.get() }

    /** The reason's name for a localized title; a text of the user's own is OTHER. */
    fun getOriginalReason(reason: String): String = (entries.firstOrNull { it.title.get() == reason } ?: OTHER).name
  }
}
