// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.lang.javascript.psi

import com.intellij.psi.PsiElement

/** A reference, with its qualifier. */
interface JSReferenceExpression : PsiElement {
  val qualifier: PsiElement?
}
