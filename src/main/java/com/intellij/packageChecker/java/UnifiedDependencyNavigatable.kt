/*
 * Navigates from a package to the place where a module declares it. The module's declared
 * dependencies are searched for one whose package matches pkg, and that dependency's PSI element
 * is opened. If no navigatable element is found, it falls back to the element's file or to the
 * given file.
 */
package com.intellij.packageChecker.java

import com.intellij.externalSystem.DependencyModifierService
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.module.Module
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.pom.Navigatable
import com.intellij.psi.NavigatablePsiElement
import org.jetbrains.security.package_.Package

internal class UnifiedDependencyNavigatable(private val module: Module,
                                            private val pkg: Package,
                                            private val virtualFile: VirtualFile) : Navigatable {

  override fun navigate(requestFocus: Boolean) {
    val dependencyModifierService = DependencyModifierService.getInstance(module.project)
    // The first declared dependency whose converted declaration matches pkg wins, and it is
    // converted again to reach its PSI element. A null at any step leaves psi null.
    val psi = dependencyModifierService.declaredDependencies(module)
      .firstOrNull { dep -> toPackageDeclaration(dep)?.let { it.pkg?.matches(pkg) } == true }
      ?.let(::toPackageDeclaration)
      ?.psiElement
    if (psi is NavigatablePsiElement) psi.navigate(requestFocus)
    else {
      // fall back to the containing file, then to the module file itself
      psi?.containingFile?.navigate(requestFocus) ?: OpenFileDescriptor(module.project, virtualFile)
        .navigateInEditor(module.project, requestFocus)
    }
  }

  override fun canNavigate(): Boolean = !module.isDisposed

  /**
   * Source navigation is reported because every path ends in an editor or at a PSI element.
   */
  override fun canNavigateToSource(): Boolean = true
}
