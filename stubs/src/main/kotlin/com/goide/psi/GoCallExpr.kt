// Stand-in for the host IDE's API: holds only what this project calls.
package com.goide.psi

import com.intellij.psi.PsiElement

/** A call in Go code. */
interface GoCallExpr : PsiElement
