// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInspection

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement

class InspectionManager(val project: Project) {
  /**
   * onTheFly is ignored here, while the IDE's descriptor keeps it.
   */
  fun createProblemDescriptor(psiElement: PsiElement, rangeInElement: TextRange?, descriptionTemplate: String,
                              highlightType: ProblemHighlightType, onTheFly: Boolean, vararg fixes: LocalQuickFix): ProblemDescriptor =
    ProblemDescriptor(psiElement, rangeInElement, descriptionTemplate, highlightType, fixes)

  fun createProblemDescriptor(psiElement: PsiElement, descriptionTemplate: String, onTheFly: Boolean,
                              fixes: Array<LocalQuickFix>?, highlightType: ProblemHighlightType): ProblemDescriptor =
    ProblemDescriptor(psiElement, null, descriptionTemplate, highlightType, fixes ?: emptyArray())

  companion object {
    @JvmStatic
    fun getInstance(project: Project): InspectionManager = project.getService(InspectionManager::class.java)
  }
}
