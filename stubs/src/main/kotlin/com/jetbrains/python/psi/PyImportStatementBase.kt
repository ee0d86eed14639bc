// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.psi

import com.intellij.psi.PsiElement

/** An `import` or `from ... import` statement. */
interface PyImportStatementBase : PsiElement {
  val fullyQualifiedObjectNames: List<String>
}
