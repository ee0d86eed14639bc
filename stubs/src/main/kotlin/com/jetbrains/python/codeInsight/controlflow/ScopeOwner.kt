// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.codeInsight.controlflow

import com.intellij.psi.PsiElement

/** An element that opens a scope of names: a file, a function, a class. */
interface ScopeOwner : PsiElement
