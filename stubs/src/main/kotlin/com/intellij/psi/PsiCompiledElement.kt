// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi

/** An element of a compiled class. */
interface PsiCompiledElement : PsiElement
