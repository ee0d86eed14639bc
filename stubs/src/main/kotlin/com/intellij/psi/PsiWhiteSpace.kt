// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi

/** White space between elements. */
interface PsiWhiteSpace : PsiElement
