// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.lang.ecmascript6.psi

import com.intellij.psi.PsiElement

/** The `from` clause of an import. */
interface ES6FromClause : PsiElement
