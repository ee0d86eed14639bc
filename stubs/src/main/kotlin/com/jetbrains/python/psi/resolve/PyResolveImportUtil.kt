// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.psi.resolve

import com.intellij.psi.PsiElement
import com.intellij.psi.util.QualifiedName

/** Resolves qualified names of modules and their members. */
object PyResolveImportUtil {
  @JvmStatic
  fun fromFoothold(foothold: PsiElement): PyQualifiedNameResolveContext = PyQualifiedNameResolveContext(foothold)

  /** The module member of that name: the stand-in has no code model of Python modules, so none. */
  @JvmStatic
  fun resolveTopLevelMember(name: QualifiedName, context: PyQualifiedNameResolveContext): PsiElement? = null
}
