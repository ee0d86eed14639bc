// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInspection

import com.intellij.psi.PsiElementVisitor
import com.intellij.psi.PsiFile

/** An inspection that looks at one file: by a visitor of its elements, or by [checkFile]. */
abstract class LocalInspectionTool {
  /**
   * Unlike the platform's default, this visitor never calls checkFile.
   */
  open fun buildVisitor(holder: ProblemsHolder, isOnTheFly: Boolean): PsiElementVisitor = PsiElementVisitor.EMPTY_VISITOR

  open fun buildVisitor(holder: ProblemsHolder, isOnTheFly: Boolean, session: LocalInspectionToolSession): PsiElementVisitor =
    buildVisitor(holder, isOnTheFly)

  open fun checkFile(file: PsiFile, manager: InspectionManager, isOnTheFly: Boolean): Array<ProblemDescriptor>? = null

  /** The problems of the file that [checkFile] finds. */
  open fun processFile(file: PsiFile, manager: InspectionManager): List<ProblemDescriptor> = checkFile(file, manager, false)?.toList().orEmpty()
}
