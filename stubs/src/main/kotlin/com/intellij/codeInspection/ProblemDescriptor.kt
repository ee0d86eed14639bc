// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInspection

import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement

/** A problem on an element (or a range in it), with its message, highlight and fixes. */
class ProblemDescriptor(
  val psiElement: PsiElement,
  val textRangeInElement: TextRange?,
  val descriptionTemplate: String,
  val highlightType: ProblemHighlightType,
  val fixes: Array<out LocalQuickFix>,
) {
  /** The 0-based line where the problem starts. */
  val lineNumber: Int
    get() {
      val offset = psiElement.textRange.startOffset + (textRangeInElement?.startOffset ?: 0)
      return checkNotNull(psiElement.containingFile).text.substring(0, offset).count { it == '\n' }
    }
}
