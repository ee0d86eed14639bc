// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi.util

import com.intellij.psi.PsiElement

/** Walks up syntax trees. */
object PsiTreeUtil {
  @JvmStatic
  fun <T : PsiElement> getParentOfType(element: PsiElement?, cls: Class<T>): T? =
    generateSequence(element?.parent) { it.parent }.filterIsInstance(cls).firstOrNull()
}
