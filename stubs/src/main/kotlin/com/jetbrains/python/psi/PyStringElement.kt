// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.psi

import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement

/** One string literal: its content's range lies within its quotes. */
interface PyStringElement : PsiElement {
  val contentRange: TextRange
}
