// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.codeInsight.imports

import com.intellij.codeInsight.intention.PriorityAction
import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.openapi.project.Project

/** The import fix as the editor's auto-import hint offers it. */
open class AutoImportHintAction(val delegate: AutoImportQuickFix) : LocalQuickFix, PriorityAction {
  override fun getName(): String = delegate.getText()

  override fun getFamilyName(): String = delegate.getFamilyName()

  override fun applyFix(project: Project, descriptor: ProblemDescriptor) = delegate.applyFix(project, descriptor)

  override fun getPriority(): PriorityAction.Priority = PriorityAction.Priority.NORMAL
}
