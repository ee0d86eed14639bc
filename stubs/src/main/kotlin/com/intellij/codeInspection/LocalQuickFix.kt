// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInspection

import com.intellij.openapi.project.Project

/** A fix that the user applies to a problem. */
interface LocalQuickFix {
  fun getFamilyName(): String
  fun getName(): String = getFamilyName()
  fun startInWriteAction(): Boolean = true
  fun applyFix(project: Project, descriptor: ProblemDescriptor)
}
