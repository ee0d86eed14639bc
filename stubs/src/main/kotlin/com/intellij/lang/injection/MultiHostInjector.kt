// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.lang.injection

import com.intellij.psi.PsiElement

/** Injects fragments of other languages into host elements of the classes it names. */
interface MultiHostInjector {
  fun getLanguagesToInject(registrar: MultiHostRegistrar, context: PsiElement)

  fun elementsToInjectIn(): List<Class<out PsiElement>>
}
