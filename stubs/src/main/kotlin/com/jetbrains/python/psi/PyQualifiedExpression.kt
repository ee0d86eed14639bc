// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.psi

import com.intellij.psi.PsiReference

/** An expression that may have a qualifier (`a.b`): a name or a member access. */
interface PyQualifiedExpression : PyExpression {
  val isQualified: Boolean

  val referencedName: String?

  val reference: PsiReference?
}
