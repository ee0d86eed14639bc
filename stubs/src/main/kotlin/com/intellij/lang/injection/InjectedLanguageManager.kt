// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.lang.injection

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiLanguageInjectionHost

/** Finds the fragments injected into host elements: an injected fragment's file has its host as its context. */
class InjectedLanguageManager private constructor() {
  fun isInjectedFragment(file: PsiFile): Boolean = file.context is PsiLanguageInjectionHost

  fun getInjectionHost(element: PsiElement): PsiLanguageInjectionHost? = element.containingFile?.context as? PsiLanguageInjectionHost

  /** The range in its host file of [range] of the injected [element]'s file: the fragment starts where its host's text does. */
  fun injectedToHost(element: PsiElement, range: com.intellij.openapi.util.TextRange): com.intellij.openapi.util.TextRange =
    range.shiftRight(getInjectionHost(element)?.textRange?.startOffset ?: 0)

  companion object {
    private val instance = InjectedLanguageManager()

    // Ignores the project: one shared instance, where the IDE keeps one per project.
    @JvmStatic
    fun getInstance(project: Project): InjectedLanguageManager = instance
  }
}
