// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.psi

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

/** `a = b = value`. */
interface PyAssignmentStatement : PsiElement {
  override val containingFile: PsiFile
  val assignedValue: PyExpression?
  val targets: Array<PyExpression>
}
