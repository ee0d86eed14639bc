// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi

/** A pointer to an element that survives changes of its file. */
interface SmartPsiElementPointer<E : PsiElement> {
  val element: E?
}
