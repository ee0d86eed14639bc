/*
 * Wraps a Go module dependency and turns preprocessed vulnerability data into qualified names of
 * functions and methods in that dependency's sources. The JSON in pathsHolders is parsed into
 * VulnerablePaths, and each listed path is resolved to a Go file under the dependency root. A name
 * is then built from the file's import path plus the function name, or plus the receiver type and
 * method name for methods.
 */
package com.intellij.packageChecker.go

import com.fasterxml.jackson.core.type.TypeReference
import com.goide.psi.GoFile
import com.goide.psi.GoMethodDeclaration
import com.goide.psi.impl.GoElementFactory
import com.goide.psi.impl.GoPsiImplUtil
import com.goide.util.GoUtil
import com.goide.vgo.project.VgoDependency
import com.intellij.openapi.project.Project
import com.intellij.packageChecker.model.LibraryDependency
import com.intellij.packageChecker.model.PreProcessedVulnerablePath
import com.intellij.psi.PsiManager
import org.jetbrains.security.package_.Package
import org.jetbrains.security.package_.PackageType
import org.jetbrains.security.problems.vulnerabilities.VulnerablePath
import org.jetbrains.security.problems.vulnerabilities.VulnerablePaths

data class GoLibraryDependency(val dep: VgoDependency) : LibraryDependency {

  override fun getVulnerableElementQualifiedNames(project: Project, path: PreProcessedVulnerablePath): Set<String> {
    // Only Go entries with non-blank JSON are parsed; any other input yields an empty set.
    if (path.packageManager == PackageType.go && !path.pathsHolders.isBlank()) {
      val vpaths = LibraryDependency.om.readValue<List<VulnerablePaths>>(path.pathsHolders, object : TypeReference<List<VulnerablePaths>>() {})
      // LinkedHashSet drops duplicate paths and keeps their order; a null vPath contributes
      // nothing, and paths that do not resolve map to null and are skipped.
      return vpaths.flatMapTo(LinkedHashSet()) { it.vPath ?: emptyList() }
        .mapNotNull { extractVulnerablePath(it, project) }
        .toSet()
    }
    return emptySet()
  }

  private fun extractVulnerablePath(vulnerablePath: VulnerablePath, project: Project): String? {
    val vDir = dep.root ?: return null
    val vFile = vDir.findFileByRelativePath(vulnerablePath.fileName) ?: return null
    val psiFile = PsiManager.getInstance(project).findFile(vFile) as? GoFile ?: return null
    val importPath = GoUtil.getImportPath(psiFile, psiFile) ?: return null
    // A functionName of "func" marks a method whose signature text is in functionParams; wrapping
    // it as "func <params>{}" lets the element factory parse it.
    if (vulnerablePath.functionName == "func") {
      // extract information from repr of method declaration
      val repr = vulnerablePath.functionParams
      val psiElement = GoElementFactory.createFunctionOrMethodDeclaration(project, "func $repr{}", psiFile)
      if (psiElement is GoMethodDeclaration) {
        val methodName = psiElement.identifier?.text ?: return null
        val receiverType = GoPsiImplUtil.findTypeReference(psiElement.receiverType)
        val receiverName = receiverType?.text
        // For example import path example.com/lib, receiver type Client and method Do give
        // example.com/lib.Client.Do.
        return "$importPath.$receiverName.$methodName"
      } else return null
    }
    // A plain function such as Parse gives example.com/lib.Parse.
    return "$importPath.${vulnerablePath.functionName}"
  }

  override fun createPackage(): Package? = dep.toPackage()
}
