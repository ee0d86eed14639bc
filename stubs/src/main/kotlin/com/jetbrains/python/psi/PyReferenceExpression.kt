// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.psi

import com.intellij.psi.PsiFile

/** A name used in an expression. */
interface PyReferenceExpression : PyQualifiedExpression {
  override val containingFile: PsiFile

  override val reference: com.intellij.psi.PsiReference
}
