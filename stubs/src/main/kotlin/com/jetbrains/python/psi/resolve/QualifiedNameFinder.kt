// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.psi.resolve

import com.intellij.psi.PsiElement
import com.intellij.psi.util.QualifiedName

/** Finds the names that import a symbol. */
object QualifiedNameFinder {
  /** The name of the module that holds the symbol: here its file's name; null for a symbol without a file. */
  @JvmStatic
  fun findCanonicalImportPath(symbol: PsiElement, foothold: PsiElement?): QualifiedName? =
    symbol.containingFile?.virtualFile?.nameWithoutExtension?.let(QualifiedName::fromDottedString)
}
