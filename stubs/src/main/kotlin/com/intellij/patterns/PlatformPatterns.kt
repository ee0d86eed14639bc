// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.patterns

import com.intellij.psi.PsiElement

/** Patterns of PSI elements. */
object PlatformPatterns {
  /** Any PSI element. */
  @JvmStatic
  fun psiElement(): ElementPattern<PsiElement> = ElementPattern { it is PsiElement }
}
