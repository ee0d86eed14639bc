// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi

/** The syntax tree of a file, or of a fragment injected into a host element. */
interface PsiFile : PsiElement {
  val name: String get() = ""

  /** The leaf at the offset; null in a file without a tree. */
  fun findElementAt(offset: Int): PsiElement? = null
}
