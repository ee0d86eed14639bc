// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.psi.types

import com.intellij.psi.PsiElement

/** A type of Python code. */
interface PyType {
  val declarationElement: PsiElement?
}
