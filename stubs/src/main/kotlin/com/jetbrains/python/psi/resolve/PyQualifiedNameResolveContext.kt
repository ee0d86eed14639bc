// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.psi.resolve

import com.intellij.psi.PsiElement

/** Where qualified names are resolved from: the element whose module and interpreter give the import paths. */
class PyQualifiedNameResolveContext(val foothold: PsiElement)
