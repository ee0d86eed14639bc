package com.intellij.packageChecker.api

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.module.Module
import com.intellij.psi.PsiFile
import org.jetbrains.security.package_.Package

/** Reads and changes the packages of one kind of build file. */
interface BuildFileProvider {
  val id: String

  fun supports(file: PsiFile): Boolean
  fun supports(module: Module): Boolean

  fun importedPackages(file: PsiFile): List<Package>
  fun importedPackages(module: Module): List<Package>

  fun declaredDependencies(file: PsiFile): List<PackageDeclaration>

  fun declarePackage(file: PsiFile, pkg: Package)
  fun declarePackage(module: Module, pkg: Package)

  /**
   * The version fix calls this on every provider that supports the file.
   */
  fun updatePackageDeclaration(file: PsiFile, pkg: Package, version: String)
  fun updatePackageDeclaration(module: Module, pkg: Package, version: String)

  /** For each package, the declared packages that bring it in. */
  fun getRoots(file: PsiFile, pkgs: List<Package>): Map<Package, List<Package>>

  companion object {
    // Implementations register under this name; callers pick them with supports before use.
    val EP_NAME: ExtensionPointName<BuildFileProvider> = ExtensionPointName.create("com.intellij.packageChecker.buildFileProvider")
  }
}
