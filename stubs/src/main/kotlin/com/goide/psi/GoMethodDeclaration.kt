// Stand-in for the host IDE's API: holds only what this project calls.
package com.goide.psi

import com.intellij.psi.PsiElement

/** A method declaration in Go code. */
interface GoMethodDeclaration : PsiElement {
  val identifier: PsiElement?
  val receiverType: GoType?
}
