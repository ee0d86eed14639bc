// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi

/** A reference from an element to what it names. */
interface PsiReference {
  val element: PsiElement

  fun resolve(): PsiElement?
}
