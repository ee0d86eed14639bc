// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.lang.javascript.psi.ecma6

import com.intellij.psi.PsiElement

/** A template string. */
interface JSStringTemplateExpression : PsiElement
