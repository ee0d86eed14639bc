// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.psi

import com.intellij.psi.PsiElement

/** A Python statement. */
interface PyStatement : PsiElement
