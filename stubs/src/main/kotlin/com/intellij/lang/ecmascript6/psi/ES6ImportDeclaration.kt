// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.lang.ecmascript6.psi

import com.intellij.psi.PsiElement

/** An import declaration. */
interface ES6ImportDeclaration : PsiElement
