// Stand-in for the host IDE's API: holds only what this project calls.
package org.jetbrains.uast

import com.intellij.psi.PsiElement

/** A node of the unified syntax tree. */
interface UElement {
  val sourcePsi: PsiElement?
}
