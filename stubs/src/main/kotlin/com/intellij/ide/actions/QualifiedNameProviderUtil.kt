// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.actions

import com.intellij.psi.PsiElement

object QualifiedNameProviderUtil {
  @JvmStatic
  fun getQualifiedName(element: PsiElement): String? = null
}
