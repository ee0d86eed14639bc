// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi

/** An element with a name. */
interface PsiNamedElement : PsiElement {
  val name: String?
}
