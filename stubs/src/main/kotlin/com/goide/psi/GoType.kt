// Stand-in for the host IDE's API: holds only what this project calls.
package com.goide.psi

import com.intellij.psi.PsiElement

/** A type in Go code. */
interface GoType : PsiElement
