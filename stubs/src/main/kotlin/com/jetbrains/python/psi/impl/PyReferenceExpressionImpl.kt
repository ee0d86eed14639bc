// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.psi.impl

import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiReference
import com.jetbrains.python.psi.PyReferenceExpression

/** A name used in an expression, without a qualifier; the stand-in resolves it to nothing. */
class PyReferenceExpressionImpl(parent: PsiElement, range: TextRange) : PyExpressionImpl(parent, range, null), PyReferenceExpression {
  override val name: String get() = text
  /**
   * Always false; in the IDE `a.b` is qualified.
   */
  override val isQualified: Boolean get() = false
  override val referencedName: String get() = text
  override val containingFile: PsiFile get() = parent.containingFile!!
  override val reference: PsiReference
    get() = object : PsiReference {
      override val element: PsiElement get() = this@PyReferenceExpressionImpl
      override fun resolve(): PsiElement? = null
    }
}
