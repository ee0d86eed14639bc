// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInspection

import com.intellij.psi.PsiFile

/** An inspection of one file at a time. */
abstract class LocalInspectionTool {
  open fun processFile(file: PsiFile, manager: InspectionManager): List<ProblemDescriptor> = emptyList()
}
