/*
 * Turns the vulnerable packages found for one PSI file into inspection problem descriptors.
 * descriptors filters and splits the packages. declared reports packages the file lists directly,
 * while nonDeclared asks PackageService for root packages and reports each transitive package on
 * its first declared root. descriptor then assembles the quick fixes, highlight type and text
 * range. The declaredDependencies map is shared by every step to look up declaration elements and
 * ranges.
 */
package com.intellij.packageChecker.inspection

import com.intellij.codeInspection.InspectionManager
import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.openapi.module.Module
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.util.NlsSafe
import com.intellij.packageChecker.api.PackageDeclaration
import com.intellij.packageChecker.inspection.fix.ChangeVersionLocalQuickFix
import com.intellij.packageChecker.inspection.fix.IgnoreDependencyQuickFix
import com.intellij.packageChecker.inspection.fix.ShowVulnerabilityInfoFix
import com.intellij.packageChecker.service.PackageService
import com.intellij.packageChecker.service.Vulnerable
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import org.jetbrains.security.package_.Package
import org.jetbrains.security.package_.PackageType

internal class ProblemDescriptorBuilder(
  private val manager: InspectionManager,
  private val file: PsiFile,
  private val declaredDependencies: Map<Package, PackageDeclaration>,
  private val packageService: PackageService,
  private val headless: Boolean,
  private val module: Module,
) {

  fun descriptors(vulnerablePackages: List<Vulnerable>): List<ProblemDescriptor> {
    // A python or pypi package passes only if its declaration's containing file is this file; an
    // undeclared one gives null, which never equals file, so it is dropped. Other package types
    // always pass.
    val filteredVulnerablePackages = vulnerablePackages.filter { vulnerablePackage ->
      ProgressManager.checkCanceled()
      when (vulnerablePackage.pkg.type) {
        // python packages are only reported in the file that declares them
        in listOf(PackageType.python, PackageType.pypi) -> declaredDependencies[vulnerablePackage.pkg]?.psiElement?.containingFile == file
        else -> true
      }
    }
    // Packages with an entry in declaredDependencies go to the first list; all others are treated
    // as transitive.
    val (directlyVulnerable, vulnerableTransitive) = filteredVulnerablePackages.partition { vulnerablePackage ->
      ProgressManager.checkCanceled()
      declaredDependencies.containsKey(vulnerablePackage.pkg)
    }

    return declared(directlyVulnerable) + nonDeclared(vulnerableTransitive)
  }

  //return warnings on declared vulnerable packages
  private fun declared(vulnerablePackages: List<Vulnerable>): List<ProblemDescriptor> {
    return vulnerablePackages.map { pkg ->
      ProgressManager.checkCanceled()
      val fixInfo = pkg.vulnerablePackage.callToAction?.newVersion
      // When the declaration has no PSI element, the warning is attached to the whole file
      // instead.
      val psiElement = declaredDependencies[pkg.pkg]?.psiElement ?: file
      // A version-change fix is offered only when the package's call to action carries a new
      // version.
      val fix = fixInfo?.let {
        ChangeVersionLocalQuickFix(
          psiElement,
          fixInfo.value,
          pkg.pkg
        )
      }
      descriptor(
        pkg.generateInspectionMessage("inspection.template", fixInfo?.value),
        fix,
        pkg,
        psiElement,
        module
      )
    }
  }

  //return warnings on roots of vulnerable packages if package is transitive dependency of declared one
  private fun nonDeclared(vulnerablePackages: List<Vulnerable>): List<ProblemDescriptor> {
    // Roots for all transitive packages are computed in a single call, not once per package.
    val packageRoots: Map<Package, List<Package>> = packageService.calculateRoots(file, vulnerablePackages.map { it.pkg })
    return vulnerablePackages.mapNotNull { pkg ->
      ProgressManager.checkCanceled()
      // The first root that has a declaration wins. A package with no declared root, or whose root
      // has no PSI element, yields null and is skipped by mapNotNull.
      packageRoots.getOrDefault(pkg.pkg, emptyList())
        .asSequence()
        .mapNotNull { declaredDependencies[it] }
        .firstOrNull()
        ?.psiElement
        ?.let { psiElement ->
          val description = pkg.generateInspectionMessage("inspection.transitive")
          descriptor(description, null, pkg, psiElement, module)
        }
    }
  }

  private fun descriptor(
    description: @NlsSafe String,
    fix: LocalQuickFix?,
    vulnerable: Vulnerable,
    psi: PsiElement,
    module: Module,
  ): ProblemDescriptor {
    val vulnerablePackage = vulnerable.vulnerablePackage
    val showFix = ShowVulnerabilityInfoFix(vulnerablePackage)
    val ignoreFix = IgnoreDependencyQuickFix(vulnerablePackage.pkg, module)
    // Fix order is show info, then ignore, then the optional version change appended last.
    val fixes: Array<LocalQuickFix> = mutableListOf<LocalQuickFix>(showFix, ignoreFix)
      .let {
        if (fix == null) it
        else {
          it.apply {
            add(fix)
          }
        }
      }
      .toTypedArray()
    val highlightType = getProblemHighlightType(vulnerable)

    // With no declaration range for the package, the second overload is used, so the problem spans
    // the whole psi element.
    val packageDeclaration = declaredDependencies[vulnerablePackage.pkg]
    val dependencyRange = packageDeclaration?.range

    return if (dependencyRange != null) manager.createProblemDescriptor(
      /* psiElement = */ psi,
      /* rangeInElement = */ dependencyRange,
      /* descriptionTemplate = */ description,
      /* highlightType = */ highlightType,
      /* onTheFly = */ true,
      /* ...fixes = */ *fixes
    ) else manager.createProblemDescriptor(
      /* psiElement = */ psi,
      /* descriptionTemplate = */ description,
      /* isOnTheFly = */ true,
      /* fixes = */ fixes,
      /* highlightType = */ highlightType
    )
  }

  private fun getProblemHighlightType(vulnerablePackage: Vulnerable): ProblemHighlightType {
    // Headless runs keep the package's own severity; in the editor every problem uses
    // GENERIC_ERROR_OR_WARNING.
    return if (headless) vulnerablePackage.problemHighlightType
    else ProblemHighlightType.GENERIC_ERROR_OR_WARNING
  }
}
