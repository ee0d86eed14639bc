// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.lang.javascript.validation.fixes

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

/** Fixes that create what a reference misses. */
abstract class BaseCreateFix {
  companion object {
    /** Where a qualified reference would be declared: unknown without a resolver. */
    @JvmStatic
    fun getScope(qualifier: PsiElement, file: PsiFile?): PsiElement? = null
  }
}
