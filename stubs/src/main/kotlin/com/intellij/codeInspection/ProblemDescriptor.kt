// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInspection

import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement

/** A problem an inspection found at an element, with its fixes. */
class ProblemDescriptor(
  val psiElement: PsiElement,
  val descriptionTemplate: String,
  val textRangeInElement: TextRange? = null,
  val fixes: Array<out LocalQuickFix>? = null,
)
