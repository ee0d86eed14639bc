// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInspection

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

/** Collects the problems that a visitor finds in [file]. */
class ProblemsHolder(val manager: InspectionManager, val file: PsiFile, val isOnTheFly: Boolean) {
  val results = ArrayList<ProblemDescriptor>()

  fun registerProblem(element: PsiElement, descriptionTemplate: String, highlightType: ProblemHighlightType, vararg fixes: LocalQuickFix) {
    results += manager.createProblemDescriptor(element, null, descriptionTemplate, highlightType, isOnTheFly, *fixes)
  }
}
