// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.codeInsight.dataflow.scope

import com.intellij.psi.PsiElement
import com.jetbrains.python.codeInsight.controlflow.ScopeOwner

object ScopeUtil {
  /** The nearest scope that holds an element: the element's first parent (or itself) that owns a scope. */
  @JvmStatic
  fun getScopeOwner(element: PsiElement?): ScopeOwner? =
    generateSequence(element) { it.parent ?: it.containingFile?.takeIf { file -> file != it } }.filterIsInstance<ScopeOwner>().firstOrNull()
}
