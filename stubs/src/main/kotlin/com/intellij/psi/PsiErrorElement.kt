// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi

/** Where a file's text breaks its language's syntax. */
interface PsiErrorElement : PsiElement
