// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi.templateLanguages

import com.intellij.psi.PsiElement

/** In a template's data-language tree, the text of the template language. */
interface OuterLanguageElement : PsiElement
