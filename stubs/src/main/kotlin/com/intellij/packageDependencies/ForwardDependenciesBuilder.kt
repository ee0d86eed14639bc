// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.packageDependencies

import com.intellij.analysis.AnalysisScope
import com.intellij.openapi.module.impl.scopes.LibraryScope
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile

/** Which files of [scope] use classes of [scopeOfInterest]; the stand-in resolves no Java references, so it finds none. */
class ForwardDependenciesBuilder(val project: Project, val scope: AnalysisScope, val scopeOfInterest: LibraryScope) {
  val dependencies: Map<PsiFile, Set<PsiFile>> = emptyMap()

  fun analyze() {}
}
